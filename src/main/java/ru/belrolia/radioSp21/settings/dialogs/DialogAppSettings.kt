/*
 * Shows a prompt to open settings and enable notifications while the view model's warning state
 * holds something other than None. Both buttons set that state back to None, so the next
 * recomposition draws no dialog.
 */
package ru.belrolia.radioSp21.settings.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.AppSettingsViewModel
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType

@Composable
fun showAppSettingsDialog(
    vm: AppSettingsViewModel,
    onOk: () -> Unit,
    onDismiss: () -> Unit
) {
    val warningType = vm.warningType.readWarningType()

    // None means no warning is pending, and any other value draws the dialog.
    warningType.takeIf { it != PermissionWarningType.None }?.also {
        // Confirming also calls vm.onWarningShown before onOk, while dismissing only clears the
        // state.
        RiaAlertDialogByResId(
            okTextResId = R.string.settings_open,
            cancelTextResId = R.string.cancel,
            titleTextResId = R.string.enable_notifications,
            contentText = if (vm.warningType.value == PermissionWarningType.AudioServiceNotification) {
                stringResource(R.string.notification_permission_warning)
            } else {
                null
            },
            onOk = {
                vm.warningType.value = PermissionWarningType.None
                vm.onWarningShown()
                onOk()
            },
            onDismiss = {
                vm.warningType.value = PermissionWarningType.None
                onDismiss()
            }
        )
    }
}

/**
 * Casts whatever the state holds to PermissionWarningType, so a value of another type throws
 * ClassCastException.
 */
fun MutableState<*>.readWarningType(): PermissionWarningType {
    return this.value as PermissionWarningType
}
