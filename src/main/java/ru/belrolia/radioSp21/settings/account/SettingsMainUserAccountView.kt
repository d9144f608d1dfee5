package ru.belrolia.radioSp21.settings.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.SettingsAccountUserInfoViewModel
import com.SettingsMainViewModel
import ru.belrolia.composable.settings.ui.views.SettingsViewMainUserImage
import ru.belrolia.composable.settings.ui.views.SettingsViewMainUserInfo
import ru.belrolia.reader.R

/** The account row of the settings list: avatar and name, or the sign-in invitation; a tap opens the account. */
@Composable
fun SettingsMainUserAccountView(vmMain: SettingsMainViewModel, userInfo: SettingsAccountUserInfoViewModel) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.background_other))
            .clickable { vmMain.onAccountClick(context) }
            .padding(horizontal = dimensionResource(R.dimen.settings_horizontal_padding), vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SettingsViewMainUserImage(vmUserInfo = userInfo, vmMain = vmMain)
        SettingsViewMainUserInfo(Alignment.Start, vmUserInfo = userInfo, vmMain = vmMain)
    }
}
