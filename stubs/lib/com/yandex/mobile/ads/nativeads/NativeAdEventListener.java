package com.yandex.mobile.ads.nativeads;

/* Stand-in for the Yandex Mobile Ads SDK (not served): events of a shown native ad, as the older line overrides
   them; no ad is ever filled, so none is sent. */
public interface NativeAdEventListener {
    default void onAdClosed() {
    }

    default void onAdLeftApplication() {
    }

    default void onAdOpened() {
    }
}
