package com

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/** The app's analytics tracker; so far only its lookup of the activity behind a context. */
class AnalyticsTracker {
    companion object {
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
