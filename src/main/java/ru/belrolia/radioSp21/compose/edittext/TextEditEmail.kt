/*
 * Wraps BaseTextEdit as an email field with the email keyboard, a 70-symbol cap and a validity
 * flag that is true whenever the text is not blank.
 */
package ru.belrolia.radioSp21.compose.edittext

import androidx.annotation.StringRes
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun TextEditEmail(
    @StringRes labelResId: Int,
    text: MutableState<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isReadOnly: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {},
) {
    // The unnamed null goes to BaseTextEdit's fourth parameter by position; isValid is recomputed
    // from text.value on each recomposition, so "   " counts invalid.
    BaseTextEdit(
        modifier = modifier.focusable(enabled = false),
        labelResId = labelResId,
        text = text,
        null,
        isValid = text.value.isNotBlank(),
        keyboardType = KeyboardType.Email,
        isReadOnly = isReadOnly,
        imeAction = imeAction,
        maxSymbols = 70,
        onDone = onDone,
    )
}
