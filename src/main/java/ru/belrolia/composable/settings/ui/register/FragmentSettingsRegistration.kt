/*
 * Hosts the registration settings screen as Compose content inside a Fragment. The view model is
 * built from a UserViewModel and AppScopes obtained from Koin, while a scope is kept with
 * rememberScope; both go to SettingsRegistration. That composable reads the sign-up result and
 * swaps the registration form for the success screen.
 */
package ru.belrolia.composable.settings.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.RegistrationViewModel
import com.SettingsScope
import com.composeViewModel
import com.rememberScope
import org.koin.android.ext.android.get
import ru.belrolia.radioSp21.compose.animations.SlideAnimatedView
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class FragmentSettingsRegistration : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the ComposeView leaves the window, not when the
            // Fragment's view lifecycle ends.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // Both dependencies come from Koin through the Fragment's get, so each must be
                // registered there or this call fails at composition.
                val viewModel = composeViewModel(
                    get<UserViewModel>(),
                    get<AppScopes>()
                )
                val scopeComposition = rememberScope()
                MaterialTheme {
                    SettingsRegistration(
                        vm = viewModel,
                        vm2 = scopeComposition
                    )
                }
            }
        }
    }

    @Composable
    fun SettingsRegistration(vm: RegistrationViewModel, vm2: SettingsScope) {

        // Reading the state through the delegate subscribes this composable, so each change to
        // signUpSuccess recomposes it with the new flag.
        val registerSucceeded by vm.signUpSuccess

        // The form is shown until registration succeeds, then the success screen slides in
        SlideAnimatedView(isVisible = !registerSucceeded) {
            SettingsRegistrationFirstStep(vm, vm2)
        }
        // The two visibility conditions are complementary, so exactly one screen is shown; only
        // the form receives the scope.
        SlideAnimatedView(isVisible = registerSucceeded) {
            SettingsRegistrationSuccess(vm)
        }
    }

}
