package ria.ui.views.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.koin.core.context.GlobalContext
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType
import ru.belrolia.riadata.settings.di.modules.isDarkMode

/**
 * Base of the current line's activities: night mode from the dark-mode setting (or the system's),
 * the status bar colour and text colour, the orientation lock, whether it is resumed, and the
 * notification permission helper with its warning.
 */
abstract class BaseRiaActivity : AppCompatActivity(), PermissionHelperProvider {

    private val permissionHelper: PermissionHelper by lazy { GlobalContext.get().get() }

    /** True between onResume and onPause. */
    var isResumedState: Boolean = false
        private set

    abstract fun getStatusBarColorId(): Int

    /** Whether the screen is held in portrait (as the reader's phone screens are); else it follows the device. */
    open fun isRotated(): Boolean = false

    open fun darkModeFollowSystem(): Boolean = true

    open fun statusBarTextColorIsDarkAlways(): Boolean = false

    open fun statusBarTextColorIsWhiteAlways(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        delegate.localNightMode = when {
            darkModeFollowSystem() -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            isDarkMode() -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        super.onCreate(savedInstanceState)
        if (isRotated()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window.statusBarColor = ContextCompat.getColor(this, getStatusBarColorId())
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = when {
            statusBarTextColorIsDarkAlways() -> true
            statusBarTextColorIsWhiteAlways() -> false
            else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        }
        // The result launcher must be registered before the activity starts.
        permissionHelper.registerCallbackIfNeeded(this, PermissionRequestCode.POST_NOTIFICATIONS)
    }

    override fun onResume() {
        super.onResume()
        isResumedState = true
    }

    override fun onPause() {
        isResumedState = false
        super.onPause()
    }

    override fun permissionHelper(): PermissionHelper = permissionHelper

    override fun showPermissionWarning(type: PermissionWarningType) {
        if (type == PermissionWarningType.None) return
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.enable_notifications)
            .setPositiveButton(R.string.settings_open) { _, _ -> permissionHelper.launchPermissionSettings(this) }
            .setNegativeButton(R.string.cancel, null)
        // Only the audio-service warning explains itself, as in the settings screen's dialog.
        if (type == PermissionWarningType.AudioServiceNotification) {
            builder.setMessage(R.string.notification_permission_warning)
        }
        builder.show()
    }
}
