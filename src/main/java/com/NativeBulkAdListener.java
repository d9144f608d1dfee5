package com;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener;

import java.util.List;

/** Hands a bulk loader's answer for one ad unit to the preloader, ad by ad. */
public final class NativeBulkAdListener implements NativeBulkAdLoadListener {
    private final String adUnitId;
    private final NativeAdLoadListener2 listener;

    public NativeBulkAdListener(String adUnitId, NativeAdLoadListener2 listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onAdsLoaded(List<NativeAd> ads) {
        for (NativeAd ad : ads) {
            listener.onAdLoaded(adUnitId, ad);
        }
    }

    @Override
    public void onAdsFailedToLoad(AdRequestError error) {
        listener.onError(adUnitId, error);
    }
}
