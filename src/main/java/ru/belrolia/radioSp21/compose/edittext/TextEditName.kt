/*
 * Wraps BaseTextEdit as a plain-text name field, passing the caller's showError flag straight
 * through.
 */
package ru.belrolia.radioSp21.compose.edittext

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun TextEditName(
    @StringRes labelResId: Int,
    text: MutableState<String>,
    showError: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {},
) {
    // No validity, symbol cap or read-only flag is passed here, so BaseTextEdit's own defaults
    // decide them, unlike TextEditEmail.
    BaseTextEdit(
        modifier = modifier,
        labelResId = labelResId,
        text = text,
        showError = showError,
        keyboardType = KeyboardType.Text,
        imeAction = imeAction,
        onDone = onDone,
    )
}
