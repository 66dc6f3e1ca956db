/*
 * Listens for the end of the in-app review flow and, only when that task succeeded, stores the
 * "isReviewFlow" flag as true in the activity's prefs; a failed task leaves the preference
 * untouched.
 */
package com.galvira.tangramxor;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzm;

public final class ReviewFlowCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public ReviewFlowCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(zzm task) {
        // Remember that the review flow has been shown
        if (task.isSuccessful()) {
            // apply() queues the write in the background instead of blocking the caller as
            // commit() would.
            this.activity.prefs.edit().putBoolean("isReviewFlow", true).apply();
        }
    }
}
