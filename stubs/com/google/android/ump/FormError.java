/* Stand-in for Google's consent SDK (user-messaging-platform), which no registry here serves. */
package com.google.android.ump;

public class FormError {
    /** The error's message. */
    public final String zzb;

    public FormError(String message) {
        this.zzb = message;
    }
}
