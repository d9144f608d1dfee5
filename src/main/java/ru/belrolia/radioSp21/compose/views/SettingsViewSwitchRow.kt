package ru.belrolia.radioSp21.compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ColorResources
import com.Dimens
import com.ThemeChecker
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.SettingSwitch
import ru.belrolia.radioSp21.compose.SettingsTextIcon

/**
 * A composable function that represents a row with a text and a switch.
 *
 * @param isChecked The observable value indicating whether the switch is checked.
 * @param text The resource ID of the text to be displayed.
 * @param icon The resource ID of the optional icon to be displayed.
 */
@Composable
fun SettingsViewSwitchRow(
    isChecked: MutableState<Boolean>,
    text: Int,
    icon: Int? = null
) {
    Box(
        modifier = Modifier
            .padding(vertical = Dimens.dp(8))
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Dark theme uses the font colour and light theme uses label_primary.
        val colorId = if (ThemeChecker.isDark()) ColorResources.font else ColorResources.label_primary
        val style = if (ThemeChecker.isDark()) ComposeFontStyle.Paragraph1Reg else ComposeFontStyle.Paragraph1Reg
        // With an icon, the icon and the text share a row; otherwise the text stands alone
        icon?.let {
            // The 54 dp end padding keeps the icon row's text clear of the switch, and the icon
            // and text are spaced 35 dp apart.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(
                        end = Dimens.dp(54)
                    ),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp(35), Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SettingsTextIcon(id = it)
                SettingsText(
                    id = text,
                    colorId = colorId,
                    style = style
                )
            }
        } ?: SettingsText(
            modifier = Modifier
                .align(Alignment.CenterStart),
            id = text,
            colorId = colorId,
            style = style
        )

        // The switch sits at CenterEnd of the same full-width Box as the text, so the two overlap
        // in space; only the icon row reserves room for it with end padding.
        SettingSwitch(
            modifier = Modifier.align(Alignment.CenterEnd),
            isChecked = isChecked
        )
    }
}
