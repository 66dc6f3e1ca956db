/*
 * Handles the result of a review-info request by getting a flow task and attaching a
 * ReviewFlowCompleteListener to it. A failed request does nothing. On success, the flow task comes
 * from one of two branches, chosen by reviewInfo.zzb(). The second branch starts the Play Core
 * dialog wrapper activity.
 */
package com.galvira.tangramxor;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzc;
import com.google.android.play.core.review.zzd;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzi;
import com.google.android.play.core.tasks.zzm;

public final class ReviewRequestCompleteListener implements OnCompleteListener {
    public final MainActivity activity;
    public final zzd reviewManager;

    public ReviewRequestCompleteListener(MainActivity mainActivity, zzd reviewManager) {
        this.activity = mainActivity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(zzm task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            zzm flowTask;
            // When zzb() is true no dialog is started; instead a new zzm is made, given null
            // through zzb, and used as the flow task.
            if (reviewInfo.zzb()) {
                flowTask = new zzm<>();
                flowTask.zzb(null);
            } else {
                // Launch the in-app review flow through the Play Core dialog wrapper
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.zza());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                zzi completionSource = new zzi<>();
                // The same completion source is passed to the zzc result receiver carried by the
                // intent.
                intent.putExtra("result_receiver", new zzc(reviewManager.zzb, completionSource));
                activity.startActivity(intent);
                // The flow task is read from the completion source that was handed to the receiver
                // above, not from the started activity.
                flowTask = completionSource.zza;
            }
            // Both branches meet here, so the preference step in ReviewFlowCompleteListener
            // applies whichever way the flow task was made.
            flowTask.addOnCompleteListener(new ReviewFlowCompleteListener(activity));
        }
    }
}
