/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

import android.app.PendingIntent;

public class ReviewInfo {
    private final PendingIntent confirmationIntent;
    private final boolean noFlow;

    public ReviewInfo(PendingIntent confirmationIntent, boolean noFlow) {
        this.confirmationIntent = confirmationIntent;
        this.noFlow = noFlow;
    }

    /** The intent the dialog wrapper confirms. */
    public PendingIntent zza() {
        return confirmationIntent;
    }

    /** Whether no flow is to be shown. */
    public boolean zzb() {
        return noFlow;
    }
}
