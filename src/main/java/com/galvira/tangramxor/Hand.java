/*
 * Animates a point from a start to an end position in a repeating cycle: after 1 second index
 * becomes 1, after 1.5 seconds the point starts moving, and on arrival it snaps back to the start
 * with index 0.
 */
package com.galvira.tangramxor;

import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.Vector2;

public class Hand {
    public Vector2	vector;
    public Vector2	sVector;	// 시작점
    public Circle end;		// 목적지
    public int index;
    public boolean isMove;

    public float moveX;
    public float moveY;
    public float tickTime;
    public Hand(Vector2 sv, Vector2 ev) {
        vector = new Vector2();
        index = 0;
        isMove = false;
        tickTime = 0;

        sVector = sv;
        vector.x = sv.x;
        vector.y = sv.y;
        // Dividing the offset by 100 gives 100 steps of 0.01 seconds, about one second of travel.
        moveX = ev.x - vector.x;
        moveY = ev.y - vector.y;
        moveX /= 100;
        moveY /= 100;

        end = new Circle(ev.x, ev.y, 2);
    }
    public void move(float deltatime) {
        tickTime += deltatime;
        if (tickTime > 1 && !isMove) {
            index = 1;
        }
        if (tickTime > 1.5f && !isMove) {
            isMove = true;
            tickTime = deltatime;
        }

        if (!isMove)
            return;
        // Consumes elapsed time in fixed 0.01-second steps so speed does not depend on frame rate.
        while (tickTime > 0.01f) {
            // 0.01 초마다 움직임

            tickTime -= 0.01f;
            vector.x += moveX;
            vector.y += moveY;

            // 도착점과 거리 구하기
            float x = end.center.x - vector.x;
            float y =  end.center.y - vector.y;
            float d = x * x + y * y;
            // Compares squared distances, avoiding a square root.
            if (d < end.radius * end.radius) {
                vector.x = sVector.x;
                vector.y = sVector.y;
                index = 0;
                isMove = false;
                tickTime = 0;
                break;
            }
        }
    }
}
