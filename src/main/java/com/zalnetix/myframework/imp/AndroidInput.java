/*
 * Turns touches on a view into TouchEvents and queues them for the game loop. onTouch maps down,
 * move, and up or cancel to the three event types, scales x and y, and appends to
 * touchEventsBuffer under the object's lock. getTouchEvents holds the same lock while it moves the
 * buffer into touchEvents.
 */
package com.zalnetix.myframework.imp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalnetix.myframework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's touches on the main thread and hands them to the render thread, scaled from
 * view pixels into the frame buffer.
 */
public class AndroidInput implements Input, View.OnTouchListener {
    /**
     * These multiply view pixels into frame-buffer pixels; for example, scaleX 0.5 turns a touch
     * at x 400 into 200.
     */
    public float scaleX;
    public float scaleY;
    public List<TouchEvent> touchEvents = new ArrayList<>();
    public List<TouchEvent> touchEventsBuffer = new ArrayList<>();

    public AndroidInput(Context context, View view, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchEvent.type = TouchEvent.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent.type = TouchEvent.TOUCH_DRAGGED;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEvent.type = TouchEvent.TOUCH_UP;
                break;
            default:
                // Any other action, such as a second pointer going down, is consumed but queues
                // nothing.
                return true;
        }
        touchEvent.x = event.getX() * scaleX;
        touchEvent.y = event.getY() * scaleY;
        synchronized (this) {
            touchEventsBuffer.add(touchEvent);
        }
        return true;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        touchEvents.clear();
        touchEvents.addAll(touchEventsBuffer);
        touchEventsBuffer.clear();
        // The same list object is returned each time and is cleared on the next call, so a caller
        // must be done with it before calling again.
        return touchEvents;
    }
}
