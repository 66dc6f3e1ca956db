/*
 * Receives a loaded consent form and shows it over the activity, but only while the activity's
 * consentInformation still reports consent as REQUIRED. When the user dismisses the form, a new
 * success and failure listener pair is built and another form load is started through
 * zzd.zza(activity).zzc(). That new load comes back here, so the form keeps reappearing until the
 * status is no longer REQUIRED, or until a load fails and only a log line is written.
 */
package com.galvira.tangramxor;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentFormLoadSuccessListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    /**
     * Supplies both the consent status that is checked on each load and the activity that hosts
     * the form.
     */
    private final MainActivity activity;

    public ConsentFormLoadSuccessListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

        // when the condition shows whether to show consent form
        if (activity.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                // call show function when consent form is needed
                @Override
                public void onConsentFormDismissed(@Nullable FormError formError) {
                    // reload consent form when dismiss consent form
                    ConsentFormLoadSuccessListener successListener = new ConsentFormLoadSuccessListener(activity);
                    ConsentFormLoadFailureListener failureListener = new ConsentFormLoadFailureListener();
                    // The reload goes through the same entry point as MainActivity's first load,
                    // so each round passes through this status check again.
                    zzd.zza(activity).zzc().zza(successListener, failureListener);
                }
            });
        }
    }
}
