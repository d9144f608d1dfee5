package ru.belrolia.radioSp21.views

import android.view.View
import android.view.ViewTreeObserver
import ru.belrolia.reader.R

/**
 * Calls [listener] with whether the view is visible, now and whenever that changes; a later call replaces it. The
 * view keeps its own watch, which is on its window's tree observer only while the view is attached.
 */
fun View.onVisibilityChanged(listener: (Boolean) -> Unit) {
    (getTag(R.id.visibility_listener) as? View.OnAttachStateChangeListener)?.let {
        removeOnAttachStateChangeListener(it)
        it.onViewDetachedFromWindow(this)
    }
    var last = visibility == View.VISIBLE
    listener(last)
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val now = visibility == View.VISIBLE
        if (now != last) {
            last = now
            listener(now)
        }
    }
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
    setTag(R.id.visibility_listener, attachListener)
    addOnAttachStateChangeListener(attachListener)
    if (isAttachedToWindow) attachListener.onViewAttachedToWindow(this)
}
