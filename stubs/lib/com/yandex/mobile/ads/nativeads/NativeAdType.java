package com.yandex.mobile.ads.nativeads;

/** Stand-in for the Yandex Mobile Ads SDK (not served): the kinds of native ad. */
public enum NativeAdType {
    CONTENT, APP_INSTALL, MEDIA
}
