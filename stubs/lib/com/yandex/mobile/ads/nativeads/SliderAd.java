package com.yandex.mobile.ads.nativeads;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Yandex Mobile Ads SDK (not served): a carousel of native ads; never filled. */
public interface SliderAd {
    default List<NativeAd> getNativeAds() {
        return Collections.emptyList();
    }
}
