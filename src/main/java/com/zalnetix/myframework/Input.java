package com.zalnetix.myframework;

import java.util.List;

/**
 * Touch input in frame buffer coordinates.
 */
public interface Input {
    class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public float x, y;
    }

    /**
     * Returns the events that came in since the last call.
     */
    List<TouchEvent> getTouchEvents();
}
