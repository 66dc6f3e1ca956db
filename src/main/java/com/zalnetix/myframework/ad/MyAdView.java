package com.zalnetix.myframework.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalnetix.myframework.R;

/**
 * Banner holder for layouts: builds the ad SDK's AdView from its adSize and adUnitId attributes.
 * The activity loads it with adRequest and pauses, resumes and destroys adView.
 */
public class MyAdView extends FrameLayout {
    public AdRequest adRequest;
    public AdView adView;

    public MyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyAdView);
        adView = new AdView(context);
        if ("BANNER".equals(a.getString(0))) {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId(a.getString(1));
        a.recycle();
        addView(adView);
    }
}
