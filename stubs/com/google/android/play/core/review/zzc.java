/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.play.core.tasks.zzi;

/** Completes the review flow's task when the dialog wrapper answers. */
public class zzc extends ResultReceiver {
    private final zzi<Void> source;

    public zzc(Handler handler, zzi<Void> source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.zza.zzb(null);
    }
}
