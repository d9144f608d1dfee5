package com;

/**
 * The article a screen shows now (id, issuer, address, when, whether read from the local store, and the
 * screen state it was opened in).
 */
public final class ArticleStateStore {
    private static ArticleStateStore instance;

    private String id;
    private String issuer;
    private String url;
    private long time;
    private boolean cached;
    private int state;

    public static synchronized ArticleStateStore getInstance() {
        if (instance == null) {
            instance = new ArticleStateStore();
        }
        return instance;
    }

    public synchronized void setState(String id, String issuer, String url, long time, boolean cached, int state) {
        this.id = id;
        this.issuer = issuer;
        this.url = url;
        this.time = time;
        this.cached = cached;
        this.state = state;
    }
}
