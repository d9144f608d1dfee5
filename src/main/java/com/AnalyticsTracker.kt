package com

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/** The app's analytics tracker, and its lookup of the activity behind a context. */
class AnalyticsTracker {
    /** Analytics stand-in: the event goes to the log; no analytics service is called. */
    fun trackEvent(context: Context, name: String, event: AnalyticsEvent) {
        android.util.Log.i("Analytics", name + " " + event.params)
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
        fun findActivity(context: Context?): AppCompatActivity? {
            var current = context
            while (current is ContextWrapper) {
                if (current is AppCompatActivity) return current
                current = current.baseContext
            }
            return null
        }
    }
}
