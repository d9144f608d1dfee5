/*
 * Shows one settings screen, chosen by an integer request code passed in the launching intent.
 * start stores the code under "req_code", and requestCode reads it back. On first creation only,
 * showSettingsFragment maps the code to one fragment and title and swaps the fragment into the
 * settings container. The toolbar is installed as the action bar, and its title is recomputed from
 * the topmost fragment when the back stack or configuration changes. The toolbar's home button
 * behaves like back.
 */
package ru.belrolia.radioSp21.obsolete.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ActivitySputnikSettings21Binding
import com.FragmentSettingsAgreement
import com.FragmentSettingsCookie
import com.FragmentSettingsFeedback
import com.FragmentSettingsImpressum
import com.FragmentSettingsMain
import com.FragmentSettingsPrivacy
import com.FragmentSettingsRules
import com.FragmentSettingsTextSize
import com.ResourceIds
import ru.belrolia.reader5.settings.main.FragmentSettingsAbout
import ru.belrolia.radioSp21.settings.support.FragmentSettingsTechSupport
import ru.belrolia.radioSp21.views.applyTopInsets
import ru.belrolia.reader.R
import ru.belrolia.reader5.activity.NavigationBaseActivity

class SputnikSettingsActivity21 : NavigationBaseActivity() {

    /**
     * Read from the intent on every access; a missing extra gives 0, which selects the main
     * settings fragment.
     */
    val requestCode get() = intent.getIntExtra("req_code", 0)

    val currentFragment: Fragment
        get() {
            // last() throws on an empty list, so callers check for fragments first, as updateTitle
            // does.
            return supportFragmentManager.fragments.last()
        }

    companion object {

        /**
         * Uses plain startActivity, so the code only picks the first screen: for example,
         * ResourceIds.fontChangeButton opens FragmentSettingsTextSize with the text-size title.
         */
        fun start(parent: Activity, requestCode: Int) {
            val intent = Intent(parent, SputnikSettingsActivity21::class.java)
            intent.putExtra("req_code", requestCode)
            parent.startActivity(intent)
        }
    }

    lateinit var binding: ActivitySputnikSettings21Binding

    /**
     * Installs the toolbar as the action bar again and recomputes its title.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before setupToolbar runs, because setupToolbar reads
        // binding.toolbarLayout.
        binding = ActivitySputnikSettings21Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        // On recreation the fragment manager restores the shown fragment itself, so a fragment is
        // chosen and inserted only the first time.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }

        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Keeps the title matched to whichever fragment is on top after back navigation.
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.spToolBar)
        updateTitle()

        // Collapses the app bar, with animation, on every call.
        binding.toolbarLayout.appBarLayout.setExpanded(false, true)
        binding.toolbarLayout.spToolBar.applyTopInsets()
    }

    fun showSettingsFragment() {
        val fragmentTitle: Int
        // Each branch sets fragmentTitle along with the fragment, and an unmatched code throws, so
        // a title is always set before the replace. settingsFeedbackNativeButton and
        // settingsSupportMenuButton both lead to the tech-support fragment and the same title.
        val replacedFragment: Fragment = when (requestCode) {
            0 -> {
                fragmentTitle = R.string.settings_title
                FragmentSettingsMain()
            }

            ResourceIds.settingsImpressumButton -> {
                fragmentTitle = R.string.settings_impressum_title
                FragmentSettingsImpressum()
            }

            ResourceIds.settingsFeedbackNativeButton -> {
                fragmentTitle = R.string.settings_feedback
                FragmentSettingsTechSupport()
            }

            ResourceIds.fontChangeButton -> {
                fragmentTitle = R.string.settings_text_size_title
                FragmentSettingsTextSize()
            }

            ResourceIds.settingsSupportMenuButton -> {
                fragmentTitle = R.string.settings_feedback
                FragmentSettingsTechSupport()
            }

            ResourceIds.settingsAboutMenuButton -> {
                fragmentTitle = R.string.settings_about_title
                FragmentSettingsAbout()
            }

            ResourceIds.settingsAgreementMenuButton -> {
                fragmentTitle = R.string.settings_agreement_title
                FragmentSettingsAgreement()
            }

            ResourceIds.settingsRulesMenuButton -> {
                fragmentTitle = R.string.commenting_rules_screen
                FragmentSettingsRules()
            }

            ResourceIds.settingsPrivacyButton -> {
                fragmentTitle = R.string.settings_privacy_title
                FragmentSettingsPrivacy()
            }

            ResourceIds.settingsCookieButton -> {
                fragmentTitle = R.string.gdpr_cookie_policy
                FragmentSettingsCookie()
            }

            ResourceIds.settingsFeedbackButton -> {
                fragmentTitle = R.string.privacy_feedback_title
                FragmentSettingsFeedback()
            }

            else -> throw Exception("fix it $requestCode !!!")
        }

        // No back-stack entry is added, and the title is set directly because the commit runs
        // asynchronously.
        replaceFragment(ResourceIds.settings, replacedFragment)
        setTitle(fragmentTitle)
    }

    fun updateTitle() {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            // Matches the top fragment by type; types without a branch, such as
            // FragmentSettingsImpressum or FragmentSettingsRules, keep the last title that was
            // set.
            when (currentFragment) {
                is FragmentSettingsTechSupport -> setTitle(R.string.settings_feedback)
                is FragmentSettingsTextSize -> setTitle(R.string.settings_text_size_title)
                is FragmentSettingsAgreement -> setTitle(R.string.settings_agreement_title)
                is FragmentSettingsAbout -> setTitle(R.string.settings_about_title)
                is FragmentSettingsMain -> setTitle(R.string.settings_title)
                is FragmentSettingsPrivacy -> setTitle(R.string.settings_privacy_title)
                is FragmentSettingsCookie -> setTitle(R.string.gdpr_cookie_policy)
                is FragmentSettingsFeedback -> setTitle(R.string.gdpr_feedback)
            }
        }
    }
}
