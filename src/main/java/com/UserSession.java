package com;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.ixviria.main.ReaderApplication;

/**
 * The user's session as the app keeps it in its default preferences: the sign-in token ("user_token"),
 * the account id ("user_id"), the last feed opened ("last_feed_id") and the accepted base-state session
 * ("session_key", with the ad address "ad_url").
 */
public final class UserSession {
    private UserSession() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self());
    }

    /** The sign-in token, or null when signed out. */
    public static String getToken() {
        String token = prefs().getString("user_token", null);
        return token == null || token.isEmpty() ? null : token;
    }

    /** The sign-in token, empty when signed out. */
    public static String getLoginToken() {
        String token = getToken();
        return token == null ? "" : token;
    }

    /** The account id, empty when signed out. */
    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    public static String getLastFeedId() {
        return prefs().getString("last_feed_id", null);
    }

    static String getSessionKey() {
        return prefs().getString("session_key", null);
    }

    /** Keeps the accepted session and the ad address that came with it. */
    public static void save(String adUrl, String sessionKey) {
        prefs().edit().putString("ad_url", adUrl).putString("session_key", sessionKey).apply();
    }
}
