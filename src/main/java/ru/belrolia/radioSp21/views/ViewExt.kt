package ru.belrolia.radioSp21.views

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

/** The settings toolbar: the back arrow acts as Up. */
fun Toolbar.setupToolbar() {
    setNavigationOnClickListener { (context as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() }
}

/** Keeps the toolbar below the status bar. */
fun Toolbar.applyTopInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        insets
    }
}
