/*
 * Logs formError.zzb at error level under the tag "TAG" when a consent form fails to load; nothing
 * else follows, so no form is shown.
 */
package com.galvira.tangramxor;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentFormLoadFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        Log.e("TAG", "onConsentFormLoadFailure: " + formError.zzb);
    }
}
