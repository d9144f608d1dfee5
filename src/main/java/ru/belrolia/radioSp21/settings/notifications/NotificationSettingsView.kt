/*
 * Renders the notification settings as a column of switch rows inside a Box whose look depends on
 * SettingsLayout.isFullWidth(). In full width the Box fills the screen with horizontal padding;
 * otherwise it gets a background colour, start-margin padding, full height and a width that wraps
 * its content. The general notifications switch is always shown, while the chat switch appears
 * only in full width and when chatNotificationsViewModel reports support. The app settings dialog
 * is composed next to the column, and both of its exits call reset() on settingsNotifyVM.
 */
package ru.belrolia.radioSp21.settings.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.AppSettingsOpenViewModel
import com.ChatNotificationsViewModel
import com.SettingsLayout
import com.SettingsNotificationsViewModel

import ru.belrolia.radioSp21.compose.views.SettingsViewSwitchRow
import ru.belrolia.radioSp21.settings.dialogs.showAppSettingsDialog
import ru.belrolia.reader.R

@Composable
fun NotificationSettingsView(
    chatNotificationsViewModel: ChatNotificationsViewModel,
    settingsNotifyVM: SettingsNotificationsViewModel,
    appSettingsOpenVM: AppSettingsOpenViewModel
) {
    Box(
        modifier = if (SettingsLayout.isFullWidth()) Modifier
            .fillMaxSize()
            .padding(horizontal = dimensionResource(R.dimen.settings_horizontal_padding)) else Modifier
            .background(color = colorResource(
                R.color.background_other))
            .padding(horizontal = dimensionResource(R.dimen.settings_horizontal_marginStart))
            .fillMaxHeight()
            .wrapContentWidth()
        ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SettingsViewSwitchRow(
                settingsNotifyVM.state,
                R.string.settings_notifications_title,
                if (SettingsLayout.isFullWidth()) R.drawable.ic_news else null
            )

            // Both conditions must hold, so in a narrow layout the chat state is never loaded.
            if (SettingsLayout.isFullWidth() && chatNotificationsViewModel.isSupported) {
                // This call sits in the composable body rather than in an effect, so it runs again
                // on every recomposition of this branch.
                chatNotificationsViewModel.loadNotificationState()
                // This branch only runs in full width, so the chat row always gets the
                // mark_unread_chat icon.
                SettingsViewSwitchRow(
                    chatNotificationsViewModel.notificationState,
                    R.string.settings_notification_chats,
                    if (SettingsLayout.isFullWidth()) R.drawable.mark_unread_chat else null
                )
            }
        }

        // OK and dismiss run the same reset, so settingsNotifyVM ends the same way however the
        // dialog closes.
        showAppSettingsDialog(
            vm = appSettingsOpenVM,
            onOk = {
                settingsNotifyVM.reset()
            },
            onDismiss = {
                settingsNotifyVM.reset()
            }
        )
    }
    
}
