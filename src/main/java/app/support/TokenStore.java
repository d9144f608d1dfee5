package app.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.UserSession;

import ru.ixviria.main.ReaderApplication;

/**
 * The sign-in token (the one com.UserSession keeps) and small values kept beside it in the default
 * preferences: the feedback form's draft and the privacy terms version accepted per country.
 */
public final class TokenStore {
    private TokenStore() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self());
    }

    public static String get() {
        return UserSession.getToken();
    }

    public static String getToken() {
        return UserSession.getToken();
    }

    public static String getSavedEmail() {
        return prefs().getString("feedback_email", null);
    }

    public static void saveEmail(String email) {
        prefs().edit().putString("feedback_email", email).apply();
    }

    public static String getSavedMessage() {
        return prefs().getString("feedback_message", null);
    }

    public static void saveMessage(String message) {
        prefs().edit().putString("feedback_message", message).apply();
    }

    public static String getAcceptedVersion(String country) {
        return prefs().getString("gdpr_accepted_version_" + country, "");
    }

    public static void setAcceptedVersion(String country, String version) {
        prefs().edit().putString("gdpr_accepted_version_" + country, version).apply();
    }
}
