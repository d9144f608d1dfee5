package com;

/** The user agent the app's requests last went out with. */
public final class UserAgentStore {
    public static volatile String userAgent;

    private UserAgentStore() {
    }
}
