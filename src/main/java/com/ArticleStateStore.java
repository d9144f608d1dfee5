package com;

import java.util.ArrayList;

/**
 * The articles a screen has shown, newest last (id, issuer, address, when, whether read from the local store, and
 * the screen state it was opened in). Setting the article shown now replaces the newest entry when it is the same
 * article, else adds one; clear() drops the newest, so getLast() then gives the one shown before it.
 */
public final class ArticleStateStore {
    private static ArticleStateStore instance;

    private final ArrayList<Entry> history = new ArrayList<>();

    public static synchronized ArticleStateStore getInstance() {
        if (instance == null) {
            instance = new ArticleStateStore();
        }
        return instance;
    }

    public synchronized void setState(String id, String issuer, String url, long time, boolean cached, int state) {
        Entry last = getLast();
        if (last != null && last.id.equals(id) && last.issuer.equals(issuer)) {
            history.remove(history.size() - 1);
        }
        history.add(new Entry(id, issuer, url, cached, state));
    }

    public synchronized void clear() {
        if (!history.isEmpty()) {
            history.remove(history.size() - 1);
        }
    }

    public synchronized Entry getLast() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    /** One shown article. */
    public static final class Entry {
        private final String id;
        private final String issuer;
        private final String url;
        private final boolean cached;
        private final int code;

        Entry(String id, String issuer, String url, boolean cached, int code) {
            this.id = id;
            this.issuer = issuer;
            this.url = url;
            this.cached = cached;
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public String getIssuer() {
            return issuer;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCached() {
            return cached;
        }

        public int getCode() {
            return code;
        }
    }
}
