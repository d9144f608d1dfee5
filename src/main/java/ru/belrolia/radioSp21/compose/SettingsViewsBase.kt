/*
 * Supplies shared settings-screen widgets whose colors come from ColorResources2 ids, resolved
 * with colorResource during composition. The switch writes each toggle straight back into the
 * caller's MutableState, and the new value then drives its next composition. The button keeps
 * Compose's own enabled flag on, and instead blocks clicks and swaps its colors itself.
 */
package ru.belrolia.radioSp21.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.ColorResources2

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.radioSp21.compose.views.SettingsText

@Composable
fun SettingSwitch(
    modifier: Modifier = Modifier,
    isChecked: MutableState<Boolean>,
) {
    // Reading the value during composition subscribes the switch to the state, so a change made
    // elsewhere redraws it just as a toggle here does.
    val isCheckedValue = isChecked.value
    Switch(
        checked = isCheckedValue,
        onCheckedChange = {
            isChecked.value = it
        },
        modifier = modifier,
        enabled = true,
        colors = SwitchDefaults.colors(
            checkedTrackColor = colorResource(id = ColorResources2.tint_primary),
            uncheckedTrackColor = colorResource(id = ColorResources2.scroll_background),
            checkedThumbColor = colorResource(id = ColorResources2.tint_primary),
            uncheckedThumbColor = colorResource(id = ColorResources2.scroll_slider)
        )
    )
}

@Composable
fun SettingsDivider() {
    // Spacer draws nothing itself, so the background modifier on this one-dp, full-width strip is
    // the whole visible line.
    val lineModifier = Modifier
        .height(1.dp)
        .fillMaxWidth()
        .background(colorResource(id = ColorResources2.background))
    Spacer(
        modifier = lineModifier
    )
}

@Composable
fun SettingsTextIcon(
    id: Int,
    modifier: Modifier = Modifier
) {
    // The id must name a drawable that painterResource can load; the caller's modifier alone
    // controls size and placement.
    Image(
        painter = painterResource(id = id),
        contentDescription = "",
        modifier = modifier
    )
}

@Composable
fun SettingsTextButton(
    modifier: Modifier = Modifier,
    textId: Int,
    textColorId: Int = ColorResources2.label_on_tint,
    bgColorId: Int = ColorResources2.tint_primary,
    fontStyle: ComposeFontStyle = ComposeFontStyle.Header4,
    enabled: Boolean = true,
    onClick: (() -> Unit)
) {
    // Size is fixed at 343 by 54 dp, and every elevation below is zero, so the button stays flat
    // in every state.
    Button(
        modifier = modifier
            .width(343.dp)
            .height(54.dp),
        onClick = {
            // Clicks are ignored while the button is shown as disabled
            if (enabled) {
                onClick()
            }
        },
        enabled = true,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(
                id = if (enabled) {
                    // For example, with enabled false the background becomes bg_tertiary, whatever
                    // bgColorId was passed.
                    bgColorId
                } else {
                    ColorResources2.bg_tertiary
                }
            )
        ),
        shape = RoundedCornerShape(
            10.dp
        ),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
            hoveredElevation = 0.dp,
            focusedElevation = 0.dp
        )
    ) {
        SettingsText(
            id = textId,
            colorId = if (enabled) {
                // The text follows the same rule: textColorId when enabled, label_tertiary
                // otherwise.
                textColorId
            } else {
                ColorResources2.label_tertiary
            },
            style = fontStyle
        )
    }
}
