package com.zalnetix.myframework;

/**
 * An image that Graphics makes and draws.
 */
public interface Pixmap {
}
