/*
 * Builds the notification settings screen as a composable. lambda1 creates a coroutine scope and
 * three view models, and routes both permission-warning callbacks to the push-notification warning
 * of the app-settings view model. It also keeps PushManager in step with the push toggle. lambda2
 * renders lambda1 inside MaterialTheme.
 */
package ru.belrolia.radioSp21.settings.notifications

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import com.AppSettingsOpenViewModel
import com.PushManager
import com.rememberAppSettingsOpenViewModel
import com.rememberChatNotificationsViewModel
import com.rememberSettingsNotifyViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType

object `ComposableSingletons$FragmentSettingsNotificationsKt` {
    /**
     * Shared by both view models, so either one reports a missing permission through the same
     * app-settings warning.
     */
    private fun showPushPermissionWarning(appSettingsOpenVM: AppSettingsOpenViewModel) {
        appSettingsOpenVM.showPermissionWarning(PermissionWarningType.PushNotification)
    }

    val lambda1: @Composable () -> Unit = {
        val scope = rememberCoroutineScope()
        val appSettingsOpenVM = rememberAppSettingsOpenViewModel()
        val notificationsViewModel =
            rememberChatNotificationsViewModel(
                showNoPermissionWarning = { showPushPermissionWarning(appSettingsOpenVM) },
            )
        val settingsViewModel =
            rememberSettingsNotifyViewModel(
                isPush = true,
                showNoPermissionWarning = { showPushPermissionWarning(appSettingsOpenVM) },
            )
        // Синхронизируем состояние тумблера пушей с PushManager.
        LaunchedEffect(Unit) {
            // snapshotFlow emits the current toggle value first, then each change, and PushManager
            // gets the inverse: true gives disablePush(false). map is used only for this side
            // effect. launchIn collects it in the remembered scope, which is cancelled when
            // lambda1 leaves composition.
            snapshotFlow { settingsViewModel.state.value }
                .map { isOn ->
                    PushManager.disablePush(!isOn)
                }
                .launchIn(scope)
        }
        NotificationSettingsView(
            chatNotificationsViewModel = notificationsViewModel,
            settingsNotifyVM = settingsViewModel,
            appSettingsOpenVM = appSettingsOpenVM,
        )
    }

    /**
     * Applies MaterialTheme around the screen content.
     */
    val lambda2: @Composable () -> Unit = {
        MaterialTheme(content = lambda1)
    }
}
