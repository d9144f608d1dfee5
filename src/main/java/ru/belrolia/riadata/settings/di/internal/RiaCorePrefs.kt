package ru.belrolia.riadata.settings.di.internal

import kotlinx.coroutines.flow.Flow

/** Reader settings: font size step, dark mode, image loading, auto-update, notifications, audio speed. */
interface RiaCorePrefs {
    /** Font size step of the settings slider, 0..4 ([DEFAULT_FONT_STEP] = as designed). */
    var riaFont: Float
    var usingViewedArticlesMode: Boolean
    var isLoadingImage: Boolean
    var isAutoUpdate: Boolean
    var isMeteredAutoUpdate: Boolean
    var isDarkMode: Boolean
    var isPushNotificationsEnabled: Boolean
    var notificationPermissionRequestedFlag: Boolean
    var audioPlaybackSpeed: Float

    fun audioPlaybackSpeedFlow(): Flow<Float>

    /** [defaultSize] scaled by the stored font step. */
    fun getScaledFontSize(defaultSize: Int): Float

    /** [defaultSize] scaled by [fontSetting], a font step not yet stored. */
    fun getScaledFontSize(defaultSize: Int, fontSetting: Float): Float

    fun getLoadingImageDisabledDlgShownFlag(): Boolean

    fun setLoadingImageDisabledDlgShownFlag()

    fun getValueForSomeKey(key: String): String

    fun setValueForSomeKey(key: String, value: String)

    companion object {
        const val DEFAULT_FONT_STEP = 1f
    }
}
