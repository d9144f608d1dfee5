package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;

/* Stand-in for the Yandex Mobile Ads SDK (not served): no ad is ever filled, so every request ends with error 4 (no fill). */
public final class NativeBulkAdLoader {
    private NativeBulkAdLoadListener listener;

    public NativeBulkAdLoader(Context context) {
    }

    public void setNativeBulkAdLoadListener(NativeBulkAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAdRequestConfiguration configuration, int count) {
        if (listener != null) {
            listener.onAdsFailedToLoad(new AdRequestError(4, "no fill"));
        }
    }
}
