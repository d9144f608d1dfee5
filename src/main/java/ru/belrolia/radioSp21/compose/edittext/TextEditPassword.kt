/*
 * Password text field that hands every argument through to BaseTextEdit unchanged, adding only a
 * password keyboard and a transformation that masks the typed characters.
 */
package ru.belrolia.radioSp21.compose.edittext

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation


/**
 * The onDone callback defaults to a no-op, so callers that ignore the IME action need not pass
 * one.
 */
@Composable
fun TextEditPassword(
    @StringRes labelResId: Int,
    text: MutableState<String>,
    @StringRes errResId: Int? = null,
    showError: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    imeAction: ImeAction = ImeAction.Default,
    onDone: () -> Unit = { },
) {
    // The MutableState object itself is passed, not its value, so BaseTextEdit and the caller
    // share one state holder.
    BaseTextEdit(
        modifier = modifier,
        labelResId = labelResId,
        text = text,
        errResId = errResId,
        showError = showError,
        keyboardType = KeyboardType.Password,
        visualTransformation = PasswordVisualTransformation(),
        imeAction = imeAction,
        onDone = onDone
    )
}
