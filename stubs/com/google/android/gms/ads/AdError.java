/* Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: a network that always fills. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
