/* Stand-in for Google's consent SDK (user-messaging-platform), which no registry here serves. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    /**
     * Unlike the SDK, this stub omits UNKNOWN and NOT_REQUIRED.
     */
    interface ConsentStatus {
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener);

    int getConsentStatus();
}
