/*
 * Callback contract that reports, per ad unit id, either a loaded native ad or the error from a
 * failed load.
 */
package ru.belrolia.inosmi.banner;

import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

public interface IAddNativeAdToQueueListener {
    void adLoaded(String yandexId, NativeGenericAd nativeGenericAd);
    void onAdFailedToLoad(String yandexId, AdRequestError error);
}
