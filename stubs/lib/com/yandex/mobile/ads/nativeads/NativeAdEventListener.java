package com.yandex.mobile.ads.nativeads;

/** Stand-in for the Yandex Mobile Ads SDK (not served): events of a shown native ad. */
public interface NativeAdEventListener {
}
