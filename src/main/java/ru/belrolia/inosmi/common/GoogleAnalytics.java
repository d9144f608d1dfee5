/*
 * Lazily creates one Google Analytics tracker for each TrackerName and caches it in a process-wide
 * singleton. getTracker is synchronized, so concurrent first calls create the tracker only once.
 * APP_TRACKER is configured from an XML resource and the other tracker from PROPERTY_ID, and both
 * have automatic activity tracking and advertising id collection turned on.
 */
package ru.belrolia.inosmi.common;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.app.App;

public class GoogleAnalytics {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static GoogleAnalytics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    private GoogleAnalytics() {
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(App.Self());

            Tracker tracker;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else {
                tracker = analytics.newTracker(PROPERTY_ID);
            }
            tracker.enableAutoActivityTracking(true);
            tracker.enableAdvertisingIdCollection(true);
            trackers.put(trackerId, tracker);

        }
        return trackers.get(trackerId);
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
    }
}
