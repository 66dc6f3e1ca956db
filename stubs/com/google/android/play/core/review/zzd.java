/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

/** The review manager. */
public class zzd {
    public final zzi zza;
    public final Handler zzb = new Handler(Looper.getMainLooper());

    public zzd(zzi service) {
        this.zza = service;
    }
}
