package ru.belrolia.reader5.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ActivitySettingsBinding
import com.FragmentSettingsAgreement
import com.FragmentSettingsPrivacy
import com.FragmentSettingsTextSize
import com.ResourceIds
import com.createFragment
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.composable.settings.ToastAndProgressShowerActivity
import ru.belrolia.radioSp21.obsolete.settings.replaceFragment
import ru.belrolia.radioSp21.settings.notifications.FragmentSettingsNotifications
import ru.belrolia.radioSp21.settings.support.FragmentSettingsTechSupport
import ru.belrolia.reader5.settings.data.view.UserViewModel
import ru.belrolia.reader5.settings.account.FragmentSettingsAccountDetails
import ru.belrolia.reader5.settings.main.FragmentSettingsAbout
import ru.belrolia.riadata.settings.consts.SettingsFragmentId

/**
 * Host of the settings rows: each row passes its view id, which picks the screen shown here (1027 and
 * 1028 are sign-in and sign-up from the sign-in sheet).
 */
class BestSettingsActivity : ToastAndProgressShowerActivity(), UserProfileApiProvider {
    private val userViewModel: UserViewModel by viewModel()

    companion object {
        fun runBestSettingsActivity(activity: Activity, viewId: Int) {
            activity.startActivity(Intent(activity, BestSettingsActivity::class.java).putExtra("view_id", viewId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setLoadingVisible(false)
        if (savedInstanceState == null) {
            screen(intent.getIntExtra("view_id", 0))?.let { replaceFragment(ResourceIds.settings, it) }
        }
    }

    private fun screen(viewId: Int): Fragment? = when (viewId) {
        1027 -> createFragment(SettingsFragmentId.REQUEST_SIGN_IN)
        1028 -> createFragment(SettingsFragmentId.REQUEST_SIGN_UP)
        ResourceIds.accountDetailsBtn -> FragmentSettingsAccountDetails()
        ResourceIds.fontChangeButton -> FragmentSettingsTextSize()
        ResourceIds.settingsSupportMenuButton -> FragmentSettingsTechSupport()
        ResourceIds.notificationNewsButton -> FragmentSettingsNotifications()
        ResourceIds.settingsAboutMenuButton -> FragmentSettingsAbout()
        ResourceIds.settingsAgreementMenuButton -> FragmentSettingsAgreement()
        ResourceIds.settingsPrivacyButton -> FragmentSettingsPrivacy()
        else -> null
    }

    override fun userViewModel(): UserViewModel = userViewModel

    override fun showErrMessage(err: String) {
        Snackbar.make(findViewById(ResourceIds.coordinatorLayout), err, Snackbar.LENGTH_LONG).show()
    }
}
