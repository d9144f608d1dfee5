package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/* Stand-in for the Yandex Mobile Ads SDK 2.x (not served): the members the older line calls; no ad is ever filled. */
public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(Button v) {
    }

    public void setPriceView(TextView v) {
    }

    public <T extends View & Rating> void setRatingView(T v) {
    }
}
