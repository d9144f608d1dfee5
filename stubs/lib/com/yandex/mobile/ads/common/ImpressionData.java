package com.yandex.mobile.ads.common;

/** Stand-in for the Yandex Mobile Ads SDK (not served): a shown ad's impression, as the SDK's JSON. */
public interface ImpressionData {
    String getRawData();
}
