/*
 * Shows the account settings screen by returning a Compose view from onCreateView instead of
 * inflating a layout. The content fetches the main settings view model and the user view model
 * from the dependency container scope tied to this fragment. It wraps the user view model with
 * rememberUserInfoState and passes both to SettingsMainUserAccountView inside a MaterialTheme.
 */
package ru.belrolia.radioSp21.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.DiContainer
import com.ResourceIds
import com.SettingsMainViewModel
import com.rememberUserInfoState

import ru.belrolia.riadata.settings.di.internal.UserViewModel

class FragmentSettingsAccount : Fragment() {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // The composition is disposed when this view is detached from its window, not when the
        // fragment's view lifecycle ends.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        composeView.id = ResourceIds.fragment_settings_account_id
        composeView.setContent {
            // These lookups run inside the composable content, so they are repeated whenever this
            // root recomposes.
            val vmMain = DiContainer.getScope(this@FragmentSettingsAccount)
                .get(SettingsMainViewModel::class, null, null) as SettingsMainViewModel
            val vmUserInfo = rememberUserInfoState(
                DiContainer.getScope(this@FragmentSettingsAccount)
                    .get(UserViewModel::class, null, null) as UserViewModel
            )
            MaterialTheme {
                SettingsMainUserAccountView(vmMain, vmUserInfo)
            }
        }
        return composeView
    }
}
