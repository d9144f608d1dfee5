package ru.belrolia.reader4;

/**
 * The server's address, one setting for the whole program: the system property {@code inosmi.server}
 * (for example {@code http://127.0.0.1:8089}). Unset, every address stays the one the code names;
 * set, an address the code names is sent to that server with its path and query kept.
 */
public final class ServerAddress {
    public static final String PROPERTY = "inosmi.server";

    private ServerAddress() {
    }

    public static String rebase(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        int query = url.indexOf('?', scheme + 3);
        if (query >= 0 && (path < 0 || query < path)) {
            path = query;
        }
        return server + (path < 0 ? "" : url.substring(path));
    }
}
