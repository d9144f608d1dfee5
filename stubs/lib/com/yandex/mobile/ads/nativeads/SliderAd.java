package com.yandex.mobile.ads.nativeads;

/**
 * Stand-in for the Yandex Mobile Ads slider ad (the ads SDK is a service this build does without): a loaded
 * set of native ads shown as a slider. No ad is ever filled, so no instance exists.
 */
public interface SliderAd {
}
