package com;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The app's activities that exist (or are started) at the moment. */
public final class ActivityTracker {
    private static final Set<Activity> ACTIVITIES = Collections.newSetFromMap(new WeakHashMap<>());

    private ActivityTracker() {
    }

    public static synchronized void startTracking(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void stopTracking(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
