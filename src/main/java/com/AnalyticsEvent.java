package com;

import java.util.LinkedHashMap;
import java.util.Map;

/** An analytics event's parameters, built with {@link EventBuilder}. */
public final class AnalyticsEvent {
    private final Map<String, String> params;

    private AnalyticsEvent(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static final class EventBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public EventBuilder param(String name, String value) {
            params.put(name, value);
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(new LinkedHashMap<>(params));
        }
    }
}
