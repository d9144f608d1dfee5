package ria.ui.views.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Base of the app's activities: status bar in the colour the subclass names, with dark or light
 * icons as it asks, and whether the activity is between onResume and onPause.
 */
open class BaseRiaActivity : AppCompatActivity() {
    var isResumedState: Boolean = false
        private set

    open fun isRotated(): Boolean = true

    open fun darkModeFollowSystem(): Boolean = true

    open fun statusBarTextColorIsDarkAlways(): Boolean = false

    open fun statusBarTextColorIsWhiteAlways(): Boolean = false

    open fun getStatusBarColorId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val colorId = getStatusBarColorId()
        if (colorId != 0) {
            window.statusBarColor = ContextCompat.getColor(this, colorId)
        }
        if (statusBarTextColorIsDarkAlways()) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        }
    }

    override fun onResume() {
        super.onResume()
        isResumedState = true
    }

    override fun onPause() {
        isResumedState = false
        super.onPause()
    }
}
