/*
 * Shows the settings bottom dialog content by returning a Compose view from onCreateView. Each
 * onCreateView call first passes the fragment's lifecycle to LifecycleHelper and then builds the
 * view. The content fetches the main settings view model from this fragment's container scope and
 * renders SettingsMainBottomDialogView inside a MaterialTheme.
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
import com.LifecycleHelper
import com.SettingsMainViewModel

class FragmentSettingsBottomDialog : Fragment() {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        LifecycleHelper.attach(lifecycle)
        val composeView = ComposeView(requireContext())
        // The composition is released when the view leaves the window.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        composeView.setContent {
            val vmMain = DiContainer.getScope(this@FragmentSettingsBottomDialog)
                .get(SettingsMainViewModel::class, null, null) as SettingsMainViewModel
            MaterialTheme {
                SettingsMainBottomDialogView(vmMain)
            }
        }
        return composeView
    }
}
