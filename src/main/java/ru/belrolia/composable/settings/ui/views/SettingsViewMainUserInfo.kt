/*
 * Shows the settings header inside a centered Box. It reads a signed-in flag from the main view
 * model. When signed in, it shows the account's full name and email from the user-info view model;
 * otherwise it shows fixed resource strings.
 */
package ru.belrolia.composable.settings.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.SettingsMainViewModel
import com.SettingsAccountUserInfoViewModel

import ru.belrolia.radioSp21.compose.views.SettingsViewMainTitle
import ru.belrolia.reader.R

@Composable
fun SettingsViewMainUserInfo(horizontalAlignment: Alignment.Horizontal, modifier: Modifier = Modifier, vmUserInfo: SettingsAccountUserInfoViewModel, vmMain: SettingsMainViewModel) {
    // These holders are only unwrapped with .value inside the Box, where the branch is chosen, so
    // the flag, name and email are read at that point.
    val isSignedIn = vmMain.getLoggedIn()
    val readTitle = vmUserInfo.fullName
    val readSubtitle = vmUserInfo.email

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
            if (isSignedIn.value) {
                SettingsViewMainTitle(horizontalAlignment, readTitle.value, readSubtitle.value)
            } else {
                // Not signed in: show the personal office title with a sign-in hint
                SettingsViewMainTitle(horizontalAlignment, stringResource( R.string.settings_personal_office), stringResource( R.string.signin_placeholder))
            }
    }
}
