package com;

import android.preference.PreferenceManager;

import ru.ixviria.main.ReaderApplication;

/** Keeps the id of the feed last shown, which UserSession.getLastFeedId reads back. */
public final class StringUtils {
    private StringUtils() {
    }

    public static void saveLastFeedId(String feedId) {
        PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self()).edit()
                .putString("last_feed_id", feedId).apply();
    }
}
