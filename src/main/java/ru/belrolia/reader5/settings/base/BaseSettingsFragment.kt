/*
 * Base fragment for settings screens. It creates a disposable container for the fragment's
 * lifetime and tracks whether the fragment sits between resume and pause. It also offers helpers
 * that bind switches to stored values and fill a profile header. setupProfile fills the header
 * from cache first, then asks the view model to fetch the profile and refills the header on each
 * response. The view model comes from the host activity, which must implement
 * UserProfileApiProvider.
 */
package ru.belrolia.reader5.settings.base

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.support.CompositeDisposable
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader5.settings.BestSettingsActivity
import ru.belrolia.reader5.settings.UserProfileApiProvider
import ru.belrolia.reader5.settings.account.setupBaseUserInfoFromCache
import ru.belrolia.reader5.settings.account.setupBaseUserInfoFromServer
import ru.belrolia.riadata.settings.model.UserResp
import ru.belrolia.reader5.settings.data.view.UserViewModel
import ru.belrolia.reader5.settings.isDarkMode
import ru.belrolia.reader5.settings.isLoadingImage
import ru.belrolia.reader5.settings.prefs
import ru.belrolia.reader5.settings.set
import ru.belrolia.reader5.ui.view.RegTextView
import ru.belrolia.reader5.ui.view.RoundedImageView

open class BaseSettingsFragment : Fragment() {
    /**
     * Created in onCreate and disposed in onDestroy, so it is null before onCreate.
     */
    var compositeDisposable: CompositeDisposable? = null
    /**
     * Cleared before super.onPause and set after super.onResume, so it is true only while the
     * fragment is fully resumed.
     */
    var isResumedState = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
    }

    override fun onPause() {
        isResumedState = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isResumedState = true
    }

    fun runSettingsActivity(initialPosition: Int) {
        BestSettingsActivity.runBestSettingsActivity(requireActivity(), initialPosition)
    }

    fun setupDarkModeSwitch(darkModeSwitch: SwitchCompat) {
        darkModeSwitch.isChecked = isDarkMode()
        // The listener is attached after isChecked is assigned, so loading the initial state does
        // not write back to prefs.
        darkModeSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, value: Boolean ->
            prefs()["app_dark_theme"] = value
            // Switches the app-wide night mode at once, not just this screen.
            AppCompatDelegate.setDefaultNightMode(if (value) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    fun setupLoadingImageSwitch(loadingImageSwitch: SwitchCompat) {
        loadingImageSwitch.isChecked = isLoadingImage()
        loadingImageSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, value: Boolean ->
            prefs()["app_loading_image"] = value
        }
    }

    fun setupNotificationSwitch(notificationSwitch: SwitchCompat) {
        // Reads true when no value has been stored yet.
        notificationSwitch.isChecked =
            ApiEngineHelper.getInstance().getBooleanValue("settings_notification", true)
        notificationSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, value: Boolean ->
            ApiEngineHelper.getInstance().putBooleanValue("settings_notification", value)
            // The commit call runs in the same handler, right after each put.
            ApiEngineHelper.getInstance().commitBooleanDutyValues()
        }
    }

    /**
     * Needs the fragment's view to exist; each view!! throws if called before the view is created
     * or after it is destroyed.
     */
    fun setupProfile() {
        val initialsTextView = view!!.findViewById<RegTextView>(R.id.initialsTextView)
        val userFirstLastName =
            view!!.findViewById<MediumTextView>(R.id.userFirstLastName)
        val searchItem = view!!.findViewById<RegTextView>(R.id.userEmail)
        val avatarImageView = view!!.findViewById<RoundedImageView>(R.id.avatarImageView)
        // The details button is wired here only when the cache fill returns true; otherwise it is
        // wired when the server response arrives.
        if (setupBaseUserInfoFromCache(
                initialsTextView,
                userFirstLastName,
                searchItem,
                avatarImageView
            )
        ) {
            val accountDetailsBtn =
                view!!.findViewById<FrameLayout>(R.id.accountDetailsBtn)
            accountDetailsBtn?.setOnClickListener { this.onDetailsClicked() }
        }
        // The fetch is started before observing. The observer is tied to the fragment's own
        // lifecycle, so each call to setupProfile adds another observer.
        userViewModel().fetchUserProfile()
        userViewModel().profileLive.observe(this) { resp: UserResp ->
            val initialsTextView = view!!.findViewById<RegTextView>(R.id.initialsTextView)
            val userFirstLastName =
                view!!.findViewById<MediumTextView>(R.id.userFirstLastName)
            val searchItem = view!!.findViewById<RegTextView>(R.id.userEmail)
            val avatarImageView =
                view!!.findViewById<RoundedImageView>(R.id.avatarImageView)
            setupBaseUserInfoFromServer(
                resp, initialsTextView,
                userFirstLastName,
                searchItem,
                avatarImageView
            )

            val accountDetailsBtn =
                view!!.findViewById<FrameLayout>(R.id.accountDetailsBtn)
            accountDetailsBtn?.setOnClickListener { this.onDetailsClicked() }
        }
    }

    /**
     * Hook for subclasses; the default does nothing when the details button is tapped.
     */
    open fun onDetailsClicked() {}

    /**
     * The cast throws if the activity is absent or does not implement UserProfileApiProvider.
     */
    fun userViewModel(): UserViewModel {
        return (activity as UserProfileApiProvider).userViewModel()
    }
}
