package com.yandex.mobile.ads.nativeads;

import android.content.Context;

/** Stand-in for the Yandex Mobile Ads SDK (not served): a native ad loader that never fills an ad. */
public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void cancelLoading() {
        listener = null;
    }
}
