/*
 * Shows the user's full name above their email in a centred column with 4 dp between rows, reading
 * both from the user-info view model through property delegation.
 */
package ru.belrolia.composable.settings.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.SettingsAccountUserInfoViewModel

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.radioSp21.compose.views.SettingsTextForString

import com.ColorResources

@Suppress("unused", "UNUSED_PARAMETER")
@Composable
public fun SettingsViewDetailedUserInfo(
    modifier: Modifier = Modifier,
    vmUserInfo: SettingsAccountUserInfoViewModel,
) {
    val header by vmUserInfo.fullName
    val secondary by vmUserInfo.email
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A null full name drops the header row entirely, leaving only the email line in the
        // column.
        header?.let {
            SettingsTextForString(text = it, style = ComposeFontStyle.Header2)
        }
        // The email line is always composed, drawn in the secondary font colour.
        SettingsTextForString(
            text = secondary,
            colorId = ColorResources.secondary_font,
            style = ComposeFontStyle.Paragraph3Reg
        )
    }
}
