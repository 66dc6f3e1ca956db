/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.internal;

import android.util.Log;

/** Log of the review service. */
public class zzag {
    private final String tag;

    public zzag(String tag) {
        this.tag = tag;
    }

    public void zzb(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public void zzd(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
