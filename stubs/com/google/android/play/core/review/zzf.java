/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.tasks.zzi;

/** The review-info request: answers with a ReviewInfo whose intent opens the app's store page. */
public class zzf implements Runnable {
    private final com.google.android.play.core.review.zzi service;
    private final zzi<ReviewInfo> source;

    public zzf(com.google.android.play.core.review.zzi service, zzi<ReviewInfo> failureSource, zzi<ReviewInfo> source) {
        this.service = service;
        this.source = source;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + service.zzc));
        source.zza.zzb(new ReviewInfo(PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_IMMUTABLE), false));
    }
}
