/*
 * Keeps a push-notification toggle in Compose state and writes the user's changes to stored
 * preferences, asking for permission when the toggle is turned on. The state starts true only when
 * the system permission is held and the stored flag is set. A snapshot flow in init, launched in
 * the given scope, handles every later change. Turning the toggle on goes through either the push
 * provider's prompt or the permission helper, and the result is written to both the preference and
 * the state.
 */
package ria.ui.viewmodels.settings.notifications

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import com.PushNotificationProvider
import com.SettingsNotificationsViewModel
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.unwrap
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.hasNotificationPermission
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

@Suppress("LongParameterList")
internal class DefaultSettingsNotificationsViewModel(
    private val showPrompt: Boolean,
    showNoPermissionWarning: () -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val prefs: RiaCorePrefs,
    private val appScopes: AppScopes,
    private val pushNotificationProvider: PushNotificationProvider,
) : SettingsNotificationsViewModel {
    /**
     * Resolved again on every access from the unwrapped context, which must implement
     * PermissionHelperProvider or the cast throws.
     */
    val permissionHelper: PermissionHelper
        get() = (context.unwrap() as PermissionHelperProvider).permissionHelper()

    override val state = mutableStateOf(isNotificationsEnabled())

    init {
        // the first emission is the initial value, only later changes are handled
        snapshotFlow { state.value }
            .drop(1)
            .onEach { enabled ->
                if (enabled) {
                    // With showPrompt set, the provider's prompt decides, and its granted result
                    // is stored as is, so a denial turns the toggle back off.
                    if (showPrompt) {
                        pushNotificationProvider.promptForPushNotifications(true) { granted ->
                            setNotificationsEnabled(granted)
                        }
                    } else {
                        permissionHelper.callWithPermissionCheck(
                            context.unwrap()!!,
                            PermissionRequestCode.POST_NOTIFICATIONS,
                        ) { granted ->
                            if (!context.hasNotificationPermission()) {
                                // the permission is still missing after the request,
                                // tell the user it is needed
                                showNoPermissionWarning()
                            } else {
                                // On the warning branch nothing is stored, so the preference is
                                // written here only once the permission is confirmed held.
                                setNotificationsEnabled(granted)
                            }
                        }
                    }
                } else {
                    // Turning the toggle off needs no permission and is saved directly.
                    setNotificationsEnabled(enabled)
                }
            }
            .launchIn(scope)
    }

    override fun reset() {
        // The collector in init picks this change up and writes false to the preference.
        state.value = false
    }

    private fun isNotificationsEnabled() =
        context.hasNotificationPermission() && prefs.isPushNotificationsEnabled

    /**
     * Setting the state to the value it already holds does not re-trigger the collector, because
     * snapshotFlow emits only when the value differs from the previous one.
     */
    private fun setNotificationsEnabled(enabled: Boolean) {
        prefs.isPushNotificationsEnabled = enabled
        state.value = enabled
    }
}
