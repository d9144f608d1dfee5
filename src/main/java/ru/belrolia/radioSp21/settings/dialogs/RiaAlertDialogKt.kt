/*
 * Shows a Material alert dialog with a title, optional body text and text buttons, placed in a
 * full-width box filled with a semitransparent black resource color. RiaAlertDialogByResId turns
 * string resource ids into text and hands everything to RiaAlertDialog, which builds the dialog.
 * The buttons call the caller's onOk and onDismiss, and a dismiss request from the dialog also
 * calls onDismiss.
 */
package ru.belrolia.radioSp21.settings.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.Dimens
import com.R
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.views.SettingsTextForString

/**
 * The three ids are resolved with stringResource during composition, so each must be a valid
 * string resource id. The body text is passed straight through, so null leaves the dialog without
 * body text.
 */
@Composable
fun RiaAlertDialogByResId(
    okTextResId: Int,
    cancelTextResId: Int,
    titleTextResId: Int,
    contentText: String?,
    onOk: () -> Unit,
    onDismiss: () -> Unit
) {
    // cancelTextResId always resolves to a non-null string here, so this path always shows a
    // cancel button.
    RiaAlertDialog(
        okText = stringResource(id = okTextResId),
        cancelText = stringResource(id = cancelTextResId),
        titleText = stringResource(id = titleTextResId),
        contentText = contentText,
        onOk = onOk,
        onDismiss = onDismiss,
    )
}

/**
 * A null cancelText leaves out the cancel button entirely. A null contentText leaves the body slot
 * empty.
 */
@Composable
fun RiaAlertDialog(
    okText: String, cancelText: String?, titleText: String,
    contentText: String?, onOk: () -> Unit, onDismiss: () -> Unit
) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.black_semitransparent))
    ) {
        // The cancel text fills the confirm slot and the ok text the dismiss slot
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                cancelText?.let {
                    // This button calls the same onDismiss as onDismissRequest, so the caller gets
                    // the same callback for a cancel tap and for a dismiss request.
                    SettingsTextForString(
                        modifier = Modifier
                            .clickable { onDismiss() }
                            .clip(Dimens.dialogShape())
                            .padding(Dimens.buttonPadding()),
                        text = it,
                        colorId = R.color.primary,
                        style = ComposeFontStyle.Paragraph1Reg
                    )
                }
            },
            dismissButton = {
                SettingsTextForString(
                    modifier = Modifier
                        .clickable { onOk() }
                        .clip(Dimens.dialogShape())
                        .padding(Dimens.buttonPadding()),
                    text = okText,
                    style = ComposeFontStyle.Paragraph1Reg,
                    colorId = R.color.primary
                )
            },
            title = {
                SettingsTextForString(
                    text = titleText,
                    style = ComposeFontStyle.Header4,
                    colorId = R.color.font
                )
            },
            text = {
                contentText?.let {
                    // The 20.dp top padding sets the body text apart from the title.
                    SettingsTextForString(
                        modifier = Modifier.padding(top = 20.dp),
                        text = contentText,
                        style = ComposeFontStyle.Paragraph1Reg,
                        colorId = R.color.font
                    )
                }
            },
            shape = Dimens.dialogShape(),
            backgroundColor = colorResource(id = R.color.background_other)
        )
    }

}
