/*
 * Shows a confirmation dialog for deleting the account, with delete and cancel buttons, a title
 * and body text from string resources, and passes both button callbacks straight through.
 */
package ru.belrolia.radioSp21.settings.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.belrolia.reader.R

@Composable
fun showDeleteAccountDialog(
    onOk: () -> Unit,
    onDismiss: () -> Unit
) {

    // Only the body text is resolved here with stringResource; the button and title texts are
    // handed over as resource ids.
    RiaAlertDialogByResId(
        okTextResId = R.string.delete,
        cancelTextResId = R.string.cancel,
        titleTextResId = R.string.profile_remove_account,
        contentText = stringResource(R.string.settings_social_account_dlg_delete_content),
        onOk = onOk,
        onDismiss = onDismiss
    )
}
