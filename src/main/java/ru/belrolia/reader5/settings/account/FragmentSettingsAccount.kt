/*
 * Main settings and account screen. Once the view exists, it fills the profile area and installs
 * the activity's toolbar as the action bar, without a navigation icon or home button. It then
 * routes six menu items to runSettingsActivity with their own view ids and hands three switches to
 * the base class setup helpers. Coroutines launched here run on MainScope through delegation, and
 * the host must be an AppCompatActivity.
 */
package ru.belrolia.reader5.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.base.BaseSettingsFragment
import ru.belrolia.reader5.ui.utils.setupHomeButton
import ru.belrolia.inosmi.ui.view.MediumTextView

class FragmentSettingsAccount : BaseSettingsFragment(), CoroutineScope by MainScope() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This only inflates the layout; all wiring waits for onViewCreated.
        return inflater.inflate(R.layout.fragment_settings_scr_account, container, false)
    }

    /**
     * The details button takes the same runSettingsActivity path as the menu items, using a fixed
     * id.
     */
    override fun onDetailsClicked() {
        runSettingsActivity(R.id.accountDetailsBtn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupProfile()

        (context as AppCompatActivity).apply {
            // The toolbar is looked up in the activity, not the fragment view, so it must exist in
            // the activity's layout.
            setSupportActionBar(findViewById<MaterialToolbar>(R.id.articlesPagerListToolbar))

            (findViewById<MaterialToolbar>(R.id.articlesPagerListToolbar))?.apply {
                navigationIcon = null
            }

            // setTitle is called on the activity and runs only when an action bar was installed.
            supportActionBar?.let { actionBar ->
                setTitle(getString(R.string.setting_more))
                actionBar.setupHomeButton(false)
            }
        }

        with(requireView()) {
            // Each listener passes the clicked view's id, so runSettingsActivity picks the
            // destination by id.
            findViewById<MediumTextView>(R.id.fontChangeButton).setOnClickListener { runSettingsActivity(it.id) }
            findViewById<MediumTextView>(R.id.settingsSupportMenuButton).setOnClickListener { runSettingsActivity(it.id) }
            findViewById<MediumTextView>(R.id.notificationNewsButton).setOnClickListener { runSettingsActivity(it.id) }
            findViewById<MediumTextView>(R.id.settingsAboutMenuButton).setOnClickListener { runSettingsActivity(it.id) }
            findViewById<MediumTextView>(R.id.settingsAgreementMenuButton).setOnClickListener { runSettingsActivity(it.id) }
            findViewById<MediumTextView>(R.id.settingsPrivacyButton).setOnClickListener { runSettingsActivity(it.id) }

            // The base class helpers bind each switch to its setting.
            setupDarkModeSwitch(findViewById<SwitchCompat>(R.id.switchDarkTheme))
            setupNotificationSwitch(findViewById<SwitchCompat>(R.id.switchNotificationNewsMain))
            setupLoadingImageSwitch(findViewById<SwitchCompat>(R.id.switchLoadingImage))
        }
    }
}
