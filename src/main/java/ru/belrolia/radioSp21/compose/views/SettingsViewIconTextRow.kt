/*
 * Draws one tappable settings row: a full-width box with a background colour and padding, whose
 * click calls onClick, holding a text label either alone or beside an icon. When icon is null the
 * label is centred on its own. Otherwise a centred Row places the icon and the label 35dp apart,
 * and the icon is drawn only when areSettingsIconsEnabled returns true.
 */
package ru.belrolia.radioSp21.compose.views

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.R
import com.areSettingsIconsEnabled
import ru.belrolia.radioSp21.compose.SettingsTextIcon

@Composable
fun SettingsViewIconTextRow(
    @StringRes text: Int,
    @DrawableRes icon: Int? = null,
    @ColorRes colorId: Int = R.color.font,
    @ColorRes bgColorId: Int = R.color.background_other,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Background and clickable come before the padding, so the coloured and tappable area also
    // covers the padded space. The row's height is the label or icon height plus 16dp above and
    // below.
    Box(
        modifier = modifier
            .background(color = colorResource(bgColorId))
            .clickable { onClick() }
            .padding(horizontal = dimensionResource(R.dimen.settings_horizontal_padding))
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight(),

        ) {
        when (icon) {
            // colorId is passed here as well, so settingsText uses the requested colour in this
            // branch.
            null -> SettingsText(
                modifier = Modifier.align(Alignment.Center),
                id = text,
                colorId = colorId
            )

            else -> {
                // The 54dp end padding is part of the Row's own width, so when the Row is centred
                // its content sits 27dp left of the box centre. This padding is applied even when
                // the icon is hidden.
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(end = 54.dp),
                    horizontalArrangement = Arrangement.spacedBy(35.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is only drawn when settings icons are enabled globally
                    if (areSettingsIconsEnabled()) {
                        SettingsTextIcon(
                            id = icon
                        )
                    }

                    SettingsText(
                        id = text,
                        colorId = colorId
                    )
                }
            }
        }
    }
}
