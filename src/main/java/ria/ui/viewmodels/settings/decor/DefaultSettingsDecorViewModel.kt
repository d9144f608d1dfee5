/*
 * Holds the settings screen state as Compose mutable states seeded from RiaCorePrefs, and writes
 * each later change back to the prefs. Construction launches one snapshotFlow collector per
 * persisted setting in the given scope, so the collectors run until that scope is cancelled. A
 * dark mode change also reopens the activity screen for cls after a delay.
 */
package ria.ui.viewmodels.settings.decor

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.SettingsDecorViewModel
import com.findActivity
import com.openScreen
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

class DefaultSettingsDecorViewModel(
    scope: CoroutineScope,
    context: Context,
    cls: Class<out Activity>,
    riaCorePrefs: RiaCorePrefs
) : SettingsDecorViewModel {

    /**
     * Starts from the same pref as riaFontValue, but no collector watches it here, so changes to
     * it are not persisted by this class.
     */
    override val riaFont: MutableState<Float> = mutableStateOf(riaCorePrefs.riaFont)
    /**
     * The font setting that is persisted, rounded to a whole number first: for example, 15.6 is
     * stored as 16.0 and 15.4 as 15.0.
     */
    override val riaFontValue: MutableState<Float> = mutableStateOf(riaCorePrefs.riaFont)
    override val usingViewedArticlesMode: MutableState<Boolean> = mutableStateOf(riaCorePrefs.usingViewedArticlesMode)
    override val isLoadingImage: MutableState<Boolean> = mutableStateOf(riaCorePrefs.isLoadingImage)
    override val isAutoUpdate: MutableState<Boolean> = mutableStateOf(riaCorePrefs.isAutoUpdate)
    override val isMeteredAutoUpdate: MutableState<Boolean> = mutableStateOf(riaCorePrefs.isMeteredAutoUpdate)
    /**
     * Seeded from a module-level function rather than from riaCorePrefs, but later changes are
     * written to riaCorePrefs.isDarkMode.
     */
    override val isDarkMode: MutableState<Boolean> = mutableStateOf(ru.belrolia.riadata.settings.di.modules.isDarkMode())

    init {
        // Each flow skips its initial value, so only later changes are written back to the prefs.
        snapshotFlow { riaFontValue.value }
            .drop(1)
            .onEach { newState -> riaCorePrefs.riaFont = newState.roundToInt().toFloat() }
            .launchIn(scope)

        snapshotFlow { usingViewedArticlesMode.value }
            .drop(1)
            .onEach { newState -> riaCorePrefs.usingViewedArticlesMode = newState }
            .launchIn(scope)

        snapshotFlow { isLoadingImage.value }
            .drop(1)
            .onEach { newState -> riaCorePrefs.isLoadingImage = newState }
            .launchIn(scope)

        snapshotFlow { isAutoUpdate.value }
            .drop(1)
            .onEach { newState -> riaCorePrefs.isAutoUpdate = newState }
            .launchIn(scope)

        snapshotFlow { isMeteredAutoUpdate.value }
            .drop(1)
            .onEach { newState -> riaCorePrefs.isMeteredAutoUpdate = newState }
            .launchIn(scope)

        snapshotFlow { isDarkMode.value }
            .drop(1)
            .onEach { newState ->
                riaCorePrefs.isDarkMode = newState
                // Reopen the screen after a short delay.
                CoroutineScope(Dispatchers.Main).launch {
                    // The 500 ms wait comes after the pref write, so the reopened screen starts
                    // once the new value is stored.
                    delay(500L)
                    // The safe call skips reopening when the context does not lead to an Activity.
                    context.findActivity()?.openScreen(cls, removePreviousScreen = false)
                }
            }
            .launchIn(scope)
    }
}
