/*
 * Settings row that shows a title with a secondary explanation beneath it, an optional icon to
 * their left, and a switch at the right edge. A Box overlays the text Row and the SettingSwitch,
 * aligning one to CenterStart and the other to CenterEnd. The caller's isChecked state object is
 * handed to the switch directly, so both read the same MutableState.
 */
package ru.belrolia.radioSp21.compose.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ColorResources
import com.ThemeUtils
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.SettingSwitch
import ru.belrolia.radioSp21.compose.SettingsTextIcon

@Composable
fun SettingsViewExplanationSwitchRow(
    isChecked: MutableState<Boolean>,
    @StringRes text: Int,
    @StringRes explanation: Int,
    @DrawableRes icon: Int? = null
) {
    // The row has 16dp of padding above and below, and its height wraps to the taller of the text
    // column and the switch.
    Box(
        Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The 54dp end padding keeps the text clear of the switch, which sits at CenterEnd
        // in the same Box. With no icon, the title and the explanation are drawn without it.
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(35.dp, Alignment.CenterHorizontally),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(end = 54.dp)) {
            icon?.let { SettingsTextIcon(id = it) }
            Column {
                // The title color depends on the theme when this composes: ColorResources.font in
                // the dark theme and label_primary otherwise.
                SettingsText(
                    id = text,
                    colorId = if (ThemeUtils.isDark()) ColorResources.font else ColorResources.label_primary,
                    style = ComposeFontStyle.Paragraph1Reg
                )
                // The explanation keeps the same secondary color in both themes and uses the
                // smaller Paragraph2Reg style.
                SettingsText(
                    id = explanation,
                    colorId = ColorResources.secondary_font,
                    style = ComposeFontStyle.Paragraph2Reg
                )
            }
        }
        SettingSwitch(
            isChecked = isChecked,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
    }
}
