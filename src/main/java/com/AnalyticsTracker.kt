package com

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/** The app's analytics tracker, and its lookup of the activity behind a context. */
class AnalyticsTracker {
    /** Goes to the analytics service (its stand-in, [AnalyticsTracker2]). */
    fun trackEvent(context: Context, name: String, event: AnalyticsEvent) {
        AnalyticsTracker2.getInstance().track(context, name, event)
    }

    fun track(context: Context, name: String, event: AnalyticsEvent) {
        trackEvent(context, name, event)
    }

    fun sendEvent(context: Context, name: String, event: AnalyticsEvent) {
        trackEvent(context, name, event)
    }

    companion object {
        private val tracker = AnalyticsTracker()

        @JvmStatic
        fun instance(): AnalyticsTracker = tracker

        @JvmStatic
        fun getInstance(): AnalyticsTracker = tracker

        /** The activity that [context] is or wraps, or null. */
        @JvmStatic
        fun findActivity(context: Context?): AppCompatActivity? = ContextUtils.getActivity(context)
    }
}
