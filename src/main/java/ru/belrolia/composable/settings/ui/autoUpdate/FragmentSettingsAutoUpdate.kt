/*
 * Builds a settings screen of switch rows bound to the settings view model obtained for
 * SplashActivity. The first row controls isAutoUpdate, and its value, read during composition,
 * decides whether the second row, bound to isMeteredAutoUpdate, is built.
 */
package ru.belrolia.composable.settings.ui.autoUpdate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.rememberSettingsViewModel
import ru.belrolia.radioSp21.compose.views.SettingsViewExplanationSwitchRow
import ru.belrolia.reader.R
import ru.belrolia.reader5.activity.SplashActivity

// Auto update settings: the metered network switch is shown only while auto update is on
internal val fragmentSettingsAutoUpdateContent: @Composable () -> Unit = {
  MaterialTheme {
    val viewModel = rememberSettingsViewModel(SplashActivity::class.java)
    // fillMaxSize comes before padding, so the box fills the screen and the horizontal inset from
    // the dimension resource applies inside it.
    val modifier = Modifier.fillMaxSize().padding(horizontal = dimensionResource(id = R.dimen.settings_horizontal_padding))
    Box(modifier = modifier) {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        SettingsViewExplanationSwitchRow(viewModel.isAutoUpdate, R.string.settings_auto_update_title, R.string.settings_auto_update_title_explanation, R.drawable.auto_update)
        // When this is false, the metered row leaves composition entirely rather than showing as
        // disabled, and nothing here resets isMeteredAutoUpdate.
        if (viewModel.isAutoUpdate.value) {
          SettingsViewExplanationSwitchRow(viewModel.isMeteredAutoUpdate, R.string.settings_auto_update_metered_network, R.string.settings_auto_update_metered_network_explanation, R.drawable.ic_signal_cellular)
        }
      }
    }
  }
}
