package com

import android.content.Context
import android.util.Log

/** Analytics stand-in: the app's events (screen views, taps) go to the log; no analytics service is called. */
class AnalyticsTracker2 private constructor() {
    fun track(context: Context, name: String, event: AnalyticsEvent) {
        Log.d("Analytics", "$name $event")
    }

    fun logEvent(context: Context, name: String, event: AnalyticsEvent) {
        track(context, name, event)
    }

    companion object {
        private val instance = AnalyticsTracker2()

        @JvmStatic
        fun getInstance(): AnalyticsTracker2 = instance
    }
}
