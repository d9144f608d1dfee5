/*
 * Shows a font-size picker made of a snapping slider and two sample texts, one header-styled and
 * one paragraph-styled. The slider reads and writes vm.riaFont, while both samples read
 * vm.riaFontValue, which gets its value from riaFont only in the slider's finish callback.
 */
package ru.belrolia.radioSp21.settings.font

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.SettingsDecorViewModel
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.views.SettingsTextWithSize
import ru.belrolia.reader.R

@Composable
fun SettingsDecorFont(vm: SettingsDecorViewModel) {
    Column(
        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.settings_horizontal_padding)),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // With valueRange 0..4 and steps = 3 the thumb snaps to five stops, 0, 1, 2, 3 and 4,
        // because steps counts only the stops between the two ends.
        Slider(
            value = vm.riaFont.value,
            onValueChange = {
                vm.riaFont.value = it
            },
            valueRange = 0.0f.rangeTo(4.0f),
            steps = 3,
            onValueChangeFinished = {
                // The sample texts only pick up the size once the drag ends
                vm.riaFontValue.value = vm.riaFont.value
            },
            colors = SliderDefaults.colors(
                inactiveTickColor = colorResource(R.color.white),
                activeTickColor = colorResource(R.color.white),
                thumbColor = colorResource(R.color.tint_primary),
                disabledThumbColor = colorResource(R.color.tint_primary),
                activeTrackColor = colorResource(R.color.tint_primary),
                inactiveTrackColor = colorResource(R.color.tint_primary)
            )
        )
        // Both samples take the same committed value and differ only in text and base style.
        SettingsTextWithSize(
            modifier = Modifier.fillMaxWidth(),
            id = R.string.settings_title_size_example,
            colorId = R.color.font,
            style = ComposeFontStyle.Header1,
            fontSetting = vm.riaFontValue.value
        )
        SettingsTextWithSize(
            modifier = Modifier.fillMaxWidth(),
            id = R.string.settings_text_size_example,
            colorId = R.color.font,
            style = ComposeFontStyle.Paragraph1Reg,
            fontSetting = vm.riaFontValue.value
        )
    }
}
