/* Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: a network that always fills. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
