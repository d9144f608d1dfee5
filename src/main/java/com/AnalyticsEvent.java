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

        public EventBuilder addParam(String name, String value) {
            return param(name, value);
        }

        public EventBuilder setQuery(String query) {
            return param("Query", query);
        }

        public EventBuilder withFeedTitle(String title) {
            return param("Feed", title);
        }

        public EventBuilder withSectionTitle(String title) {
            return param("Section", title);
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(new LinkedHashMap<>(params));
        }
    }

    /** Builds an event from named parameters (the form the article screens use). */
    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder put(String name, String value) {
            return addParam(name, value);
        }

        public Builder addProperty(String name, String value) {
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

        public AnalyticsEvent build() {
            return new AnalyticsEvent(new LinkedHashMap<>(params));
        }
    }

    public static final class AnalyticsEventBuilder extends Builder {
        @Override
        public AnalyticsEventBuilder addParam(String name, String value) {
            super.addParam(name, value);
            return this;
        }

        @Override
        public AnalyticsEventBuilder addProperty(String name, String value) {
            super.addProperty(name, value);
            return this;
        }
    }
}
