package com.yandex.mobile.ads.nativeads;

/**
 * Stand-in for the Yandex Mobile Ads native ad (the ads SDK is a service this build does without): a loaded
 * native ad. No ad is ever filled, so no instance exists; the type lets the app hold the place of one.
 */
public interface NativeAd {
}
