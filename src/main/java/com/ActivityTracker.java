package com;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics session tracking of activities: each start and stop is written to the
 * log instead of being reported.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void startTracking(Activity activity) {
        Log.d("ActivityTracker", "start " + activity.getClass().getSimpleName());
    }

    public static void stopTracking(Activity activity) {
        Log.d("ActivityTracker", "stop " + activity.getClass().getSimpleName());
    }
}
