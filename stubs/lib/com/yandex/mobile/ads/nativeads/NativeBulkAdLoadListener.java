package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.List;

/* Stand-in for the Yandex Mobile Ads SDK (not served): the answer to a bulk native ad request. */
public interface NativeBulkAdLoadListener {
    void onAdsLoaded(List<NativeAd> ads);

    void onAdsFailedToLoad(AdRequestError error);
}
