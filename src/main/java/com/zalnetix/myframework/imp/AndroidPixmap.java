/*
 * Pairs an Android Bitmap with the numeric format code that Graphics passes for it.
 */
package com.zalnetix.myframework.imp;

import android.graphics.Bitmap;

import com.zalnetix.myframework.Pixmap;

public class AndroidPixmap implements Pixmap {
    public Bitmap bitmap;
    // 1 = ARGB_8888, 2 = ARGB_4444, 3 = RGB_565
    public int format;

    public AndroidPixmap(Bitmap bitmap, int format) {
        this.bitmap = bitmap;
        this.format = format;
    }
}
