/*
 * The settings screen shown to a signed-out user. Tapping the sign-in container opens
 * DialogSignInSignUp on the parent fragment manager. The toolbar gets the settings title and no
 * navigation icon. Six menu buttons all go through runSettingsActivity with the id of the tapped
 * view. Three switches, for notifications, dark theme and image loading, are each handed to an
 * inherited setup method.
 */
package ru.belrolia.reader5.settings.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.appbar.MaterialToolbar

import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.base.BaseSettingsFragment
import ru.belrolia.inosmi.ui.view.MediumTextView

class FragmentSettingsUserLoggedOut : BaseSettingsFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_scr_logged_out, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View ids are looked up in ru.belrolia.reader.R, while the layout comes from
        // ru.belrolia.inosmi.R. An id missing from this layout throws when a listener is set.
        requireView().findViewById<LinearLayout>(ru.belrolia.reader.R.id.loginSignInContainer).setOnClickListener {
            // A new dialog instance is created on every tap. DialogSignInSignUp.TAG is the tag it
            // is added under.
            DialogSignInSignUp().show(
                parentFragmentManager,
                DialogSignInSignUp.TAG
            )
        }

        val appBarLayout = requireView().findViewById<MaterialToolbar>(ru.belrolia.reader.R.id.articlesPagerListToolbar)
        appBarLayout.apply {
            title = getString(ru.belrolia.inosmi.R.string.setting_more)
            // Setting the navigation icon to null removes the toolbar's navigation button on this
            // top-level screen.
            navigationIcon = null
        }

        // Each listener passes its own view's id, so runSettingsActivity picks the screen from the
        // id alone. The same pattern is used for all six buttons.
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.fontChangeButton).setOnClickListener { runSettingsActivity(it.id) }
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.settingsSupportMenuButton).setOnClickListener { runSettingsActivity(it.id) }
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.notificationNewsButton).setOnClickListener { runSettingsActivity(it.id) }
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.settingsAboutMenuButton).setOnClickListener { runSettingsActivity(it.id) }
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.settingsAgreementMenuButton).setOnClickListener { runSettingsActivity(it.id) }
        requireView().findViewById<MediumTextView>(ru.belrolia.reader.R.id.settingsPrivacyButton).setOnClickListener { runSettingsActivity(it.id) }

        val notificationSwitch = requireView().findViewById<SwitchCompat>(ru.belrolia.reader.R.id.switchNotificationNewsMain)
        // Setup is delegated to the inherited helper. The dark theme and image loading switches
        // below are handled the same way.
        setupNotificationSwitch(notificationSwitch)

        val nighModeSwitch = requireView().findViewById<SwitchCompat>(ru.belrolia.reader.R.id.switchDarkTheme)
        setupDarkModeSwitch(nighModeSwitch)

        val loadImageSwitch = requireView().findViewById<SwitchCompat>(ru.belrolia.reader.R.id.switchLoadingImage)
        setupLoadingImageSwitch(loadImageSwitch)
    }
}
