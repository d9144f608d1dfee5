package com;

import java.util.LinkedHashMap;
import java.util.Map;

/** An analytics event: its parameters by name. The builders differ only in the names their callers use. */
public final class AnalyticsEvent {
    private final Map<String, String> params;

    private AnalyticsEvent(Map<String, String> params) {
        this.params = new LinkedHashMap<>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    /** Builds an event from named parameters. */
    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder put(String name, String value) {
            return addParam(name, value);
        }

        public Builder setId(String id) {
            return addParam("Id", id);
        }

        public Builder setCategory(String category) {
            return addParam("Category", category);
        }

        public Builder setArticleType(String type) {
            return addParam("ArticleType", type);
        }

        public Builder setQuery(String query) {
            return addParam("Query", query);
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(params);
        }
    }

    public static class AnalyticsEventBuilder extends Builder {
    }

    public static class EventBuilder extends Builder {
    }
}
