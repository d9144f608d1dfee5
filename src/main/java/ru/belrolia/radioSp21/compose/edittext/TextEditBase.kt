/*
 * Draws a themed text input with a label, an optional hold-to-reveal password icon and a message
 * line beneath it. The caller owns the text through a MutableState, and each accepted edit is
 * written straight back into it, so the caller always reads the current value. Focus is tracked in
 * saveable state and turns on a back handler while the field is focused. One error flag, computed
 * from showError, isValid and the text, picks both the field's error styling and whether the error
 * resource replaces the info message.
 */
package ru.belrolia.radioSp21.compose.edittext

import android.view.MotionEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.R
import com.composeFont
import com.composeTextStyle
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.SettingsTextIcon
import ru.belrolia.reader4.ReaderApp

/**
 * maxSymbols of 0 means no limit. A longer edit is dropped whole, not cut: with maxSymbols 5 and
 * text "abcd", pasting to "abcdef" leaves "abcd". onDone runs on both the Done and Next keyboard
 * actions. With isReadOnly the field is also disabled, so it takes no focus or edits.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BaseTextEdit(
    modifier: Modifier = Modifier,
    labelResId: Int? = null,
    text: MutableState<String>,
    errResId: Int? = null,
    showError: Boolean = false,
    isValid: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    isReadOnly: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    singleLine: Boolean = true,
    msgInfo: String? = null,
    maxSymbols: Int = 0,
    onDone: () -> Unit = {},
) {
    // The enclosing theme's colors are copied with only primary and secondary replaced, so
    // everything inside reads these two from resources and inherits the rest.
    MaterialTheme(
        colors = MaterialTheme.colors.copy(
            primary = colorResource(R.color.tint_primary),
            secondary = colorResource(R.color.error)
        )
    ) {
        val focusManager = LocalFocusManager.current
        // The error state needs showError or invalid text, and non-empty text, so an empty field
        // never shows the error styling or the error message.
        val isErrorState = (showError || !isValid) && text.value.isNotEmpty()
        // passVisible uses plain remember, so after recreation the password starts masked again.
        // isFocused is saved, so the back handler's enabled flag survives recreation.
        val passVisible = remember { mutableStateOf(false) }
        val isFocused = rememberSaveable { mutableStateOf(false) }
        val keyboardController = LocalSoftwareKeyboardController.current
        // The handler is enabled only while the field is focused. A back press then clears focus
        // (forced) and hides the keyboard instead of leaving the screen. Once focus is gone the
        // handler is disabled, and the next press reaches other handlers.
        BackHandler(isFocused.value) {
            focusManager.clearFocus(true)
            keyboardController?.hide()
        }
        // This padding uses a fresh Modifier, so the caller's modifier applies only to the
        // TextField, not to the column.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.settings_horizontal_padding)
            ),
            verticalArrangement = Arrangement.Top
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Keyboard actions differ in order. Done clears focus and then calls onDone. Next
                // calls onDone first and then moves focus down to the following field.
                TextField(
                    modifier = modifier
                        .onFocusChanged {
                            isFocused.value = it.isFocused
                            it.isFocused
                        },
                    value = text.value,
                    onValueChange = {
                        if (maxSymbols == 0 || it.length <= maxSymbols) {
                            // Only reached when the new value fits the limit. Otherwise the state
                            // keeps its old value and the field shows that old text.
                            text.value = it
                        }
                    },
                    visualTransformation = if (keyboardType != KeyboardType.Password) {
                        visualTransformation
                    } else if (!passVisible.value) {
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = keyboardType,
                        imeAction = imeAction
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                            onDone()
                        }, onNext = {
                            onDone()
                            focusManager.moveFocus(FocusDirection.Down)
                        }
                    ),
                    enabled = !isReadOnly,
                    readOnly = isReadOnly,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = colorResource(R.color.tint_primary),
                        focusedIndicatorColor = colorResource(R.color.tint_primary),
                        unfocusedIndicatorColor = colorResource(R.color.stroke_secondary),
                    ),
                    textStyle = composeTextStyle(
                        ReaderApp.getInstance(),
                        composeFont(ComposeFontStyle.Paragraph1Reg),
                        ComposeFontStyle.Paragraph1Reg,
                        R.color.font
                    ),
                    label = {
                        Text(
                            text = labelResId?.let { stringResource(it) } ?: "",
                            style = composeTextStyle(
                                ReaderApp.getInstance(),
                                composeFont(ComposeFontStyle.Paragraph1Reg),
                                ComposeFontStyle.Paragraph1Reg,
                                R.color.secondary_font
                            ),
                            color = colorResource(R.color.secondary_font)
                        )
                    },
                    placeholder = {},
                    isError = isErrorState,
                    singleLine = singleLine
                )

                // The icon appears only for password fields with some text. It is aligned
                // CenterEnd inside the TopStart box, so it sits over the right side of the field.
                if (keyboardType == KeyboardType.Password && text.value.isNotEmpty()) {
                    SettingsTextIcon(
                        R.drawable.pass_visibility,
                        Modifier
                            .align(Alignment.CenterEnd)
                            .pointerInteropFilter { event ->
                                // The password stays visible only while the icon is held down
                                when (event.action) {
                                    // The down events of the first and of any further pointer
                                    // reveal the password. Each matching up or cancel masks it
                                    // again.
                                    MotionEvent.ACTION_DOWN -> passVisible.value = true
                                    MotionEvent.ACTION_UP -> passVisible.value = false
                                    MotionEvent.ACTION_CANCEL -> passVisible.value = false
                                    MotionEvent.ACTION_POINTER_DOWN -> passVisible.value = true
                                    MotionEvent.ACTION_POINTER_UP -> passVisible.value = false
                                }
                                // Returning true claims every motion event, including unlisted
                                // ones such as moves, so the whole gesture stream keeps reaching
                                // this filter.
                                true
                            }
                    )
                }
            }
            // The message is picked in priority order. The error resource comes first, but only in
            // the error state and when errResId is given. Next comes msgInfo, then an empty
            // string.
            Text(
                text = if (isErrorState && errResId != null) {
                    stringResource(errResId)
                } else if (msgInfo != null) {
                    // A blank msgInfo is shown as empty text rather than as its whitespace.
                    if (msgInfo.isBlank()) "" else msgInfo
                } else {
                    ""
                },
                style = if (msgInfo == null || msgInfo.isBlank()) {
                    composeTextStyle(
                        ReaderApp.getInstance(),
                        composeFont(ComposeFontStyle.Paragraph1Reg),
                        ComposeFontStyle.Paragraph3Reg,
                        R.color.secondary_font
                    )
                } else {
                    composeTextStyle(
                        ReaderApp.getInstance(),
                        composeFont(ComposeFontStyle.Paragraph1Reg),
                        ComposeFontStyle.Paragraph3Reg,
                        if (showError) R.color.error else R.color.tint_primary
                    )
                },
                modifier = Modifier.padding(start = 16.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
