package com.yandex.mobile.ads.nativeads;

import android.view.View;

/** Stand-in for the Yandex Mobile Ads SDK (not served): which views of a NativeAdView show which ad asset. */
public class NativeAdViewBinder {
    private final NativeAdView adView;

    private NativeAdViewBinder(NativeAdView adView) {
        this.adView = adView;
    }

    public NativeAdView getNativeAdView() {
        return adView;
    }

    public static class Builder {
        private final NativeAdView adView;

        public Builder(NativeAdView adView) {
            this.adView = adView;
        }

        public Builder setAgeView(View v) { return this; }

        public Builder setSponsoredView(View v) { return this; }

        public Builder setMediaView(MediaView v) { return this; }

        public Builder setIconView(View v) { return this; }

        public Builder setTitleView(View v) { return this; }

        public Builder setBodyView(View v) { return this; }

        public Builder setDomainView(View v) { return this; }

        public Builder setWarningView(View v) { return this; }

        public Builder setFeedbackView(View v) { return this; }

        public Builder setCallToActionView(View v) { return this; }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(adView);
        }
    }
}
