/*
 * A circle held as a final but mutable centre vector and a float radius.
 */
package com.zalnetix.myframework.math;

public class Circle {

    public final Vector2 center = new Vector2();
    public float radius;

    public Circle(float x, float y, float radius) {
        this.center.x = x;
        this.center.y = y;
        this.radius = radius;
    }

}
