package com.galvira.tangramxor;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzm;

/**
 * Completion listener that records in prefs that the in-app review flow finished, so it is not
 * requested again.
 */
public final class _$$Lambda$MainActivity$Vtr0T_KaMjMtqjEYJBu5553b4xQ implements OnCompleteListener {
    public final MainActivity f$0;

    public _$$Lambda$MainActivity$Vtr0T_KaMjMtqjEYJBu5553b4xQ(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onComplete(zzm task) {
        // Remember that the review flow has been shown
        if (task.isSuccessful()) {
            // Only a successful task sets the flag; a failed flow leaves it unset, so a later run
            // may try again.
            this.f$0.prefs.edit().putBoolean("isReviewFlow", true).apply();
        }
    }
}
