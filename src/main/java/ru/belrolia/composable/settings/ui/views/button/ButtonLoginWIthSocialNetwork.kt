/*
 * Draws a flat, fixed-size, bordered sign-in button. Its icon and label are looked up from the
 * provider id. The Material button itself is always enabled. The enabled parameter only turns the
 * background gray and makes the click handler skip onClick.
 */
package ru.belrolia.composable.settings.ui.views.button

import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.ColorResources2

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.radioSp21.compose.views.SettingsText
import ru.belrolia.radioSp21.settings.dialogs.getIconRes
import ru.belrolia.radioSp21.settings.dialogs.getLabelRes
import ru.belrolia.riadata.settings.consts.ProviderId

/**
 * The caller's modifier comes first in the chain. So the default 8.dp vertical padding sits
 * outside the 343 by 54 dp size and the border, and passing any other modifier drops that padding.
 */
@Composable
fun ButtonLoginWIthSocialNetwork(
    providerId: ProviderId,
    modifier: Modifier = Modifier.padding(vertical = 8.dp),
    @ColorRes textColorId: Int = ColorResources2.font,
    @ColorRes bgColorId: Int = ColorResources2.background_other,
    fontStyle: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    enabled: Boolean = true,
    onClick: () -> Unit
){
    // Button keeps enabled = true, so it still takes clicks when enabled is false. The guard below
    // is what drops the callback.
    Button(
        onClick = {
            if (enabled) {
                onClick()
            }
        },
        enabled = true,
        // flat button: no elevation in any state
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
            hoveredElevation = 0.dp,
            focusedElevation = 0.dp
        ),
        shape = RoundedCornerShape(10.dp), //border radius
        modifier = modifier
            .width(343.dp)
            .height(54.dp)
            .border(
                width = 1.dp,
                shape = RoundedCornerShape(10.dp),
                color = colorResource(id = ColorResources2.stroke))
        ,
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = if (enabled) { bgColorId } else { ColorResources2.purple_gray }))
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // The icon has no description of its own; the label beside it names the provider.
            Image(
                painter = painterResource(id = getIconRes(providerId)),
                contentDescription = ""
            )
            // Text color and style come straight from the parameters, so unlike the background
            // they do not change with the enabled flag.
            SettingsText(id = getLabelRes(providerId), colorId = textColorId, style = fontStyle)
        }
    }

}
