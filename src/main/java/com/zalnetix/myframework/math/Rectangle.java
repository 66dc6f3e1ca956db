/*
 * Holds a rectangle's edges and size, all zero by default; with x 2, y 10, width 4 and height 5
 * the constructor sets right 6 and bottom 15.
 */
package com.zalnetix.myframework.math;

public class Rectangle {

    public float left = 0, right = 0, bottom = 0, top = 0;
    public float width = 0, height = 0;

    public Rectangle() {}

    public Rectangle(float x, float y, float width, float height) {
        this.top = y;
        this.left = x;
        this.bottom = y + height;
        this.right = x + width;
        this.width = width;
        this.height = height;
    }

}
