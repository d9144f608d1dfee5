/*
 * A Fragment whose view is a ComposeView that shows the SettingsLogin screen inside MaterialTheme.
 * The prefs, user view model and app scopes come from Koin and feed the settings login view model;
 * a second login view model needs no fragment input.
 */
package ru.belrolia.composable.settings.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.rememberLoginViewModel
import com.rememberSettingsLoginViewModel

import org.koin.android.ext.android.get

import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class FragmentSettingsLogin : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view leaves the window, so the screen's state goes
            // with it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // These Koin lookups are not wrapped in remember, so they run again whenever this
                // content recomposes.
                val prefs = this@FragmentSettingsLogin.get<UserAccountPrefs>()
                val viewModel = this@FragmentSettingsLogin.get<UserViewModel>()
                val vm = rememberSettingsLoginViewModel(
                    this@FragmentSettingsLogin.get<AppScopes>(),
                    viewModel,
                    prefs,
                )
                val vm2 = rememberLoginViewModel()
                MaterialTheme {
                    SettingsLogin(vm, vm2)
                }
            }
        }
    }
}
