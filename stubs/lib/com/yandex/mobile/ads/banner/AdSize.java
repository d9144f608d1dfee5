package com.yandex.mobile.ads.banner;

/** Stand-in for the Yandex Mobile Ads SDK (not served): a banner's size in dp. */
public final class AdSize {
    private AdSize() {
    }

    public static AdSize flexibleSize(int width, int height) {
        return new AdSize();
    }
}
