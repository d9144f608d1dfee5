package com;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the analytics screen views: each shown screen is written to the log instead of being reported. */
public final class ScreenTracker {
    private ScreenTracker() {
    }

    public static void trackScreen(Activity activity) {
        Log.d("ScreenTracker", "screen " + activity.getClass().getSimpleName());
    }
}
