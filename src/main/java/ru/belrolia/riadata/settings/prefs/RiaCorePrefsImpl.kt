package ru.belrolia.riadata.settings.prefs

import android.content.SharedPreferences
import com.putPref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

/**
 * Reader settings kept in the app's shared preferences. Dark mode and image loading use the keys
 * that the reader5 settings screens write ("app_dark_theme", "app_loading_image").
 */
class RiaCorePrefsImpl(private val appSharedPrefs: AppPrefsProvider) : RiaCorePrefs {

    private fun prefs(): SharedPreferences = appSharedPrefs.prefs()

    private val speedFlow = MutableStateFlow(prefs().getFloat("audio_playback_speed", 1f))

    override var riaFont: Float
        get() = prefs().getFloat("ria_font", RiaCorePrefs.DEFAULT_FONT_STEP)
        set(value) = prefs().putPref("ria_font", value)

    override var usingViewedArticlesMode: Boolean
        get() = prefs().getBoolean("using_viewed_articles_mode", false)
        set(value) = prefs().putPref("using_viewed_articles_mode", value)

    override var isLoadingImage: Boolean
        get() = prefs().getBoolean("app_loading_image", true)
        set(value) = prefs().putPref("app_loading_image", value)

    override var isAutoUpdate: Boolean
        get() = prefs().getBoolean("auto_update", false)
        set(value) = prefs().putPref("auto_update", value)

    override var isMeteredAutoUpdate: Boolean
        get() = prefs().getBoolean("metered_auto_update", false)
        set(value) = prefs().putPref("metered_auto_update", value)

    override var isDarkMode: Boolean
        get() = prefs().getBoolean("app_dark_theme", false)
        set(value) = prefs().putPref("app_dark_theme", value)

    override var isPushNotificationsEnabled: Boolean
        get() = prefs().getBoolean("push_notifications_enabled", true)
        set(value) = prefs().putPref("push_notifications_enabled", value)

    override var notificationPermissionRequestedFlag: Boolean
        get() = prefs().getBoolean("notification_permission_requested", false)
        set(value) = prefs().putPref("notification_permission_requested", value)

    override var audioPlaybackSpeed: Float
        get() = prefs().getFloat("audio_playback_speed", 1f)
        set(value) {
            prefs().putPref("audio_playback_speed", value)
            speedFlow.value = value
        }

    override fun audioPlaybackSpeedFlow(): Flow<Float> = speedFlow

    override fun getScaledFontSize(defaultSize: Int): Float = getScaledFontSize(defaultSize, riaFont)

    // Each step away from the default changes the size by 15 %: steps 0..4 give 85 %..145 %.
    override fun getScaledFontSize(defaultSize: Int, fontSetting: Float): Float =
        defaultSize * (1f + (fontSetting - RiaCorePrefs.DEFAULT_FONT_STEP) * 0.15f)

    override fun getLoadingImageDisabledDlgShownFlag(): Boolean =
        prefs().getBoolean("loading_image_disabled_dlg_shown", false)

    override fun setLoadingImageDisabledDlgShownFlag() {
        prefs().putPref("loading_image_disabled_dlg_shown", true)
    }

    override fun getValueForSomeKey(key: String): String = prefs().getString(key, "")!!

    override fun setValueForSomeKey(key: String, value: String) {
        prefs().putPref(key, value)
    }
}
