/*
 * View helpers: a visibility toggle that reports changes, toolbar text styling and home-button
 * setup. The toolbar helpers change only direct TextView children and swallow any exception.
 */
package ru.belrolia.reader5.ui.utils

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.FontRes
import ru.belrolia.reader5.util.bold
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

/**
 * Hiding uses GONE, not INVISIBLE. Returns true only if visibility actually changed, so INVISIBLE
 * with show false also returns true.
 */
fun View.changeVisibility(show: Boolean) : Boolean {
    if (show) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            return true
        }
    } else {
        if (visibility != View.GONE) {
            visibility = View.GONE
            return true
        }
    }

    return false
}

fun View.isVisible() = visibility == View.VISIBLE


fun Toolbar.setBestToolBarFont() {
    try {
        // Each direct TextView child gets a bold typeface and then a scaled font size from the
        // catalog title resource.
        for (child in 0 until childCount) {
            if (getChildAt(child) is TextView) {
                val textView = getChildAt(child) as TextView
                textView.typeface = bold()
                textView.applyScaledFont(FontRes.catalog_title_item_title)
            }
        }
    } catch (error: Exception) {

    }
}

// children that aren't TextViews are skipped
fun Toolbar.setBestToolBarFontColor(color: Int) {
    try {
        for (child in 0 until childCount) {
            val textView = getChildAt(child) as? TextView ?: continue
            textView.setTextColor(color)
        }
    } catch (error: Exception) {

    }
}

/**
 * One flag drives all three home settings, so they are always on or off together.
 */
fun ActionBar.setupHomeButton(show: Boolean) {
    setDisplayHomeAsUpEnabled(show)
    setDisplayShowHomeEnabled(show)
    setHomeButtonEnabled(show)
}
