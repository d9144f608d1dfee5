package com

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat

/** The activity a context is or wraps, or null. */
fun getActivity(context: Context?): Activity? {
    var current = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** The activity's orientation (portrait without one). */
fun getOrientation(activity: Activity?): Int =
    activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT

/** Whether the screen is a tablet's (smallest width 600 dp and more). */
val isTabletScreen: Boolean
    get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

/** dp to px, half as large again on tablets. */
val Int.dpToPxScaled: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density * if (isTabletScreen) 1.5f else 1f)

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

/** Names the view for UI tests (its content description). */
fun View.setTestTag(tag: String) {
    contentDescription = tag
}
