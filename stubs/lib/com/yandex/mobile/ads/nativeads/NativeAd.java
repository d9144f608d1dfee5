package com.yandex.mobile.ads.nativeads;

/** Stand-in for the Yandex Mobile Ads SDK (not served): a loaded native ad. The stand-in loader never fills one. */
public interface NativeAd {
    NativeAdType getAdType();

    NativeAdEventListener getNativeAdEventListener();

    void setNativeAdEventListener(NativeAdEventListener listener);

    void bindNativeAd(NativeAdViewBinder binder) throws Exception;
}
