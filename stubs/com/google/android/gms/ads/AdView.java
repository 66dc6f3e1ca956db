/* Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: a network that always fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view in the banner's place; loading, pausing and resuming change nothing that shows. */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
