package com.yandex.mobile.ads.nativeads;

/* Stand-in for the Yandex Mobile Ads SDK 2.x (not served): the members the older line calls; no ad is ever filled. */
public interface Rating {
    float getRating();

    void setRating(Float rating);
}
