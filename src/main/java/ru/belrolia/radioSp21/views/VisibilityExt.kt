package ru.belrolia.radioSp21.views

import android.view.View
import android.view.ViewTreeObserver
import java.util.WeakHashMap

private val visibilityListeners = WeakHashMap<View, ViewTreeObserver.OnGlobalLayoutListener>()

/** Calls [listener] with whether the view is visible, now and whenever that changes; a later call replaces it. */
fun View.onVisibilityChanged(listener: (Boolean) -> Unit) {
    visibilityListeners.remove(this)?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
    var last = visibility == View.VISIBLE
    listener(last)
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val now = visibility == View.VISIBLE
        if (now != last) {
            last = now
            listener(now)
        }
    }
    visibilityListeners[this] = layoutListener
    viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
}
