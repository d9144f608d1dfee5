package com.yandex.mobile.ads.nativeads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Stand-in for the Yandex Mobile Ads SDK (not served): a native ad request's unit, parameters and context tags. */
public final class NativeAdRequestConfiguration {
    private final String adUnitId;
    private final Map<String, String> parameters;
    private final List<String> contextTags;

    private NativeAdRequestConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.parameters = builder.parameters;
        this.contextTags = builder.contextTags;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static final class Builder {
        private final String adUnitId;
        private Map<String, String> parameters = new HashMap<>();
        private List<String> contextTags;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            this.contextTags = contextTags;
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(this);
        }
    }
}
