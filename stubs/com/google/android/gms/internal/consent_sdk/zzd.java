/*
 * Stand-in for Google's consent SDK (user-messaging-platform), which no registry here serves.
 * zza(context).zzb() is the consent information, zza(context).zzc() the form loader. The update
 * request succeeds; the status, kept in the app's preferences, is REQUIRED until a form has been
 * shown and dismissed, then OBTAINED. The form is a plain dialog.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class zzd implements ConsentInformation, ConsentForm {
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private zzd(Context context) {
        prefs = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    public static zzd zza(Context context) {
        return new zzd(context.getApplicationContext());
    }

    /** The consent information. */
    public ConsentInformation zzb() {
        return this;
    }

    /** The form loader. */
    public zzd zzc() {
        return this;
    }

    /** Loads a consent form. */
    public void zza(UserMessagingPlatform.OnConsentFormLoadSuccessListener successListener,
            UserMessagingPlatform.OnConsentFormLoadFailureListener failureListener) {
        handler.post(() -> successListener.onConsentFormLoadSuccess(this));
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        handler.post(successListener::onConsentInfoUpdateSuccess);
    }

    @Override
    public int getConsentStatus() {
        return prefs.getInt("status", ConsentStatus.REQUIRED);
    }

    @Override
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Ads in this app may use your data.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    prefs.edit().putInt("status", ConsentStatus.OBTAINED).apply();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
