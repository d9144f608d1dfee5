/*
 * Shows a centred column of two tappable rows, sign in and registration, each drawn on the
 * background_other colour. A tap first calls closeDialog and then asks the view model to open the
 * matching flow with the context captured at composition.
 */
package ru.belrolia.composable.settings.ui.bottomSheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.SettingsMainViewModel
import ru.belrolia.radioSp21.compose.views.SettingsViewIconTextRow
import ru.belrolia.reader.R

@Composable
public fun BottomSheetAuthMenu(vm: SettingsMainViewModel, closeDialog: () -> Unit) {
  // LocalContext can only be read in composable scope, so it is captured here for the click
  // lambdas below, which are not composable.
  val context = LocalContext.current
  val modifier = Modifier.fillMaxWidth().wrapContentHeight()
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // closeDialog runs before openSignIn, so the menu is dismissed before the sign-in flow is
    // started; the registration row keeps the same order.
    SettingsViewIconTextRow(R.string.settings_signin, R.drawable.ic_profile, bgColorId = R.color.background_other, onClick = {
      closeDialog.invoke()
      vm.openSignIn(context)
    })
    SettingsViewIconTextRow(R.string.settings_registration, R.drawable.ic_new_user, bgColorId = R.color.background_other, onClick = {
      closeDialog.invoke()
      vm.openSignUp(context)
    })
  }
}
