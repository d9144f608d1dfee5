package com.yandex.mobile.ads;

/* Stand-in for the Yandex Mobile Ads SDK 2.x (not served): the members the older line calls; no ad is ever filled. */
public class AdRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
