package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the Yandex Mobile Ads SDK (not served): the container a native ad is bound into, with the
 * binder setters the older content and app-install ad views share.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAgeView(TextView v) {
    }

    public void setBodyView(TextView v) {
    }

    public void setIconView(ImageView v) {
    }

    public void setSponsoredView(TextView v) {
    }

    public void setTitleView(TextView v) {
    }

    public void setWarningView(TextView v) {
    }
}
