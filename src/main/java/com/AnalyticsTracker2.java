package com;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: each tracked event is written to the log with its
 * parameters instead of being sent.
 */
public final class AnalyticsTracker2 {
    private static final AnalyticsTracker2 INSTANCE = new AnalyticsTracker2();

    private AnalyticsTracker2() {
    }

    public static AnalyticsTracker2 getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String name, AnalyticsEvent event) {
        Log.i("Analytics", name + " " + event.getParams());
    }

    public void logEvent(Context context, String name, AnalyticsEvent event) {
        track(context, name, event);
    }
}
