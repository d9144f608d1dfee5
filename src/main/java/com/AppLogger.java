package com;

import android.util.Log;

/** The app's log. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void error(String message) {
        Log.e("App", String.valueOf(message));
    }
}
