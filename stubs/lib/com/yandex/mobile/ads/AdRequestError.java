package com.yandex.mobile.ads;

/* Stand-in for the Yandex Mobile Ads SDK 2.x (not served): the members the older line calls; no ad is ever filled. */
public class AdRequestError extends com.yandex.mobile.ads.common.AdRequestError {
    public static final int NO_FILL = 4;

    public AdRequestError(int code, String description) {
        super(code, description);
    }
}
