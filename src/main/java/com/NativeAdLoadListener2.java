package com;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;

/** The preloader's side of a native ad request, by ad unit. */
public interface NativeAdLoadListener2 {
    void onError(String adUnitId, AdRequestError adRequestError);

    void onAdLoaded(String adUnitId, NativeAd nativeGenericAd);
}
