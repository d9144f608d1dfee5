/*
 * Shows a confirmation dialog for logging out of the account. It is built like the delete dialog,
 * but the confirm button carries the logout label and the dialog has its own title and body.
 */
package ru.belrolia.radioSp21.settings.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.belrolia.reader.R

@Composable
fun showExitAccountDialog(
    onOk: () -> Unit,
    onDismiss: () -> Unit
) {

    // Callbacks are forwarded unchanged, so the caller decides what confirming or dismissing does.
    RiaAlertDialogByResId(
        okTextResId = R.string.profile_settings_logout,
        cancelTextResId = R.string.cancel,
        titleTextResId = R.string.settings_social_account_dlg_exit_title,
        contentText = stringResource(R.string.settings_social_account_dlg_exit_content),
        onOk = onOk,
        onDismiss = onDismiss
    )
}
