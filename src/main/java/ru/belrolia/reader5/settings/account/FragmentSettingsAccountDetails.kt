/*
 * Shows the signed-in user's account screen in settings: which social providers are linked, with a
 * confirm-then-disconnect flow for each, plus buttons for editing the profile, changing the
 * password, signing out and deleting the account. onViewCreated wires every listener once and
 * subscribes to the user view model's profile data, and each emission reruns
 * setupUserSocialAccounts, which rebuilds button visibility from the "providers" list in prefs. A
 * tap on a provider button opens showAccountDisconnectDlg, whose confirm action calls
 * disconnectSocial with the same view; that ends any SDK session before asking the view model to
 * drop the provider. The extension properties at the end look views up by id on every access.
 */
package ru.belrolia.reader5.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import android.widget.ImageView
import com.facebook.login.LoginManager
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.setTypefaceInDialog
import ru.belrolia.reader5.settings.base.BaseSettingsFragment
import ru.belrolia.composable.settings.ui.update.FragmentSettingsUpdatePassword
import ru.belrolia.reader5.settings.get
import ru.belrolia.reader5.settings.prefs
import ru.belrolia.reader5.settings.set
import ru.belrolia.composable.settings.ui.update.FragmentSettingsUpdateUserInfo
import ru.belrolia.reader5.ui.utils.addFragment
import ru.belrolia.reader5.util.getDlgBuilder
import ru.belrolia.reader5.util.isGoogleServicesAvailble
import ru.belrolia.reader5.util.showBestDlg
import ru.belrolia.utils.social.GoogleAuthSdkWrapper
import ru.belrolia.riadata.settings.consts.ProviderId
import kotlin.reflect.KFunction1

class FragmentSettingsAccountDetails : BaseSettingsFragment() {

    /**
     * Runs on every profile emission, so it must fully reset visibility: linked providers are
     * shown in the first pass and the rest are hidden in the second. For example, if prefs hold
     * only the VK id, providersLeft ends as facebook, odnoklassniki and google, so those three
     * buttons are hidden and only vkButton stays visible.
     */
    private fun setupUserSocialAccounts() {
        // This early show is undone by the providersLeft pass when Facebook is not linked, so the
        // final state depends only on the stored list.
        requireView().fbButton.visibility = View.VISIBLE
        // A missing key falls back to an empty list, so nothing counts as linked and all four
        // buttons are hidden. A stored name that is not a ProviderId constant is skipped.
        var providers = prefs()["providers", arrayListOf<String>()] as ArrayList<String>
        // every provider is already linked, nothing left to add
        if (providers.size == 4) {
            requireView().accAddButton.visibility = View.GONE
        } else {
            // The listener is set again on each rerun, opening the connect dialog in the parent
            // fragment manager under its TAG.
            requireView().accAddButton.setOnClickListener {
                DialogConnectSocialNetwork().show(parentFragmentManager, DialogConnectSocialNetwork.TAG)
            }
        }
        val providersLeft = mutableListOf(ProviderId.facebook, ProviderId.vkontakte, ProviderId.odnoklassniki, ProviderId.google)
        providers.forEach {
            val pid = ProviderId.byId(it) ?: return@forEach
            // Removing each linked provider leaves providersLeft holding only the unlinked ones
            // for the hiding pass; a duplicate entry removes nothing the second time.
            providersLeft.remove(pid)
            when(pid) {
                ProviderId.facebook -> {
                    requireView().fbButton.visibility = View.VISIBLE

                }
                ProviderId.odnoklassniki -> {
                    requireView().clButton.visibility = View.VISIBLE
                }
                ProviderId.vkontakte -> {
                    requireView().vkButton.visibility = View.VISIBLE
                }
                ProviderId.google -> {
                    // Without Google Play services a linked Google account leaves the button as it
                    // was, and onViewCreated attaches no disconnect listener to it either.
                    if (isGoogleServicesAvailble())
                        requireView().googleButton.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }
        providersLeft.forEach {
            when(it) {
                ProviderId.facebook -> {
                    requireView().fbButton.visibility = View.GONE

                }
                ProviderId.odnoklassniki -> {
                    requireView().clButton.visibility = View.GONE
                }
                ProviderId.vkontakte -> {
                    requireView().vkButton.visibility = View.GONE
                }
                ProviderId.google -> {
                    requireView().googleButton.visibility = View.GONE
                }
                else -> Unit
            }
        }
    }

    /**
     * Inflates without attaching; the container only supplies layout params.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_scr_account_details, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Overrides a base-class hook and opens the avatar photo chooser in the parent fragment
     * manager.
     */
    override fun onDetailsClicked() {
        val dialog = DialogChoosePhotoAvatar()
        dialog.show(parentFragmentManager, DialogChoosePhotoAvatar.TAG)
    }

    /**
     * Must be given one of the four provider buttons; any other view throws before the view model
     * is touched.
     */
    private fun disconnectSocial(view: View) {
        val provider = when(view.id) {
            requireView().googleButton.id -> ProviderId.google
            // apply ends the Facebook session and still yields ProviderId.facebook, so the Facebook
            // button maps to its id like the others.
            requireView().fbButton.id -> ProviderId.facebook.apply {
                LoginManager.getInstance().logOut()
            }
            requireView().clButton.id -> ProviderId.odnoklassniki
            requireView().vkButton.id -> ProviderId.vkontakte
            else -> throw Exception("Unknown provider!")
        }
        // Google is signed out of its SDK here, after the mapping, while Facebook's logout runs
        // inside it; both happen before the view model call.
        if (provider == ProviderId.google) {
            GoogleAuthSdkWrapper.signOut(requireActivity())
        }
        // No visibility changes here; the buttons update only when profileLive emits again and
        // setupUserSocialAccounts reruns.
        userViewModel().disconnectProvider(provider)
    }

    /**
     * Maps a provider button to its display name; like disconnectSocial it throws for any other
     * view.
     */
    private fun getSocialTitle(view: View): String {
        return getString(when(view.id) {
            requireView().fbButton.id -> R.string.settings_login_fb
            requireView().clButton.id -> R.string.settings_login_class
            requireView().vkButton.id -> R.string.settings_login_vk
            requireView().googleButton.id -> R.string.settings_login_google
            else -> throw Exception("What's the fuck? no social network for ${view.id}!!!")
        })
    }

    private fun showAccountDisconnectDlg(onDisconnect: KFunction1<View, Unit>, view: View) {
        // Joins the content text, a space, the provider name and a question mark; a content text
        // "Disconnect" and a name "VK" would give "Disconnect VK?".
        val title = getString(R.string.settings_social_account_dlg_disconnect_content) + " ${getSocialTitle(view)}?"
        val dlgBuilder = getDlgBuilder(requireActivity(), R.string.settings_social_account_dlg_disconnect_title, title, R.string.settings_social_account_dlg_cancel)
        // The disconnect action sits on the negative button; the listener ignores the dialog and
        // button arguments and passes the original view on to onDisconnect.
        val dlg = dlgBuilder.setNegativeButton(R.string.settings_social_account_dlg_disconnect) { _, _ -> onDisconnect(view) }
                .create()
        // The typeface is applied in the show listener because the dialog's views exist only once
        // it is shown.
        dlg.setOnShowListener { dlg.setTypefaceInDialog() }
        dlg.show()
    }

    private fun doAccountDelete() {
        // Overwrites the stored email with an empty string before the view model call, as
        // doAccountExit also does.
        prefs()["user_email"] = ""
        userViewModel().accountDelete()
    }

    private fun doAccountExit() {
        prefs()["user_email"] = ""
        userViewModel().accountExit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed, and
        // setupUserSocialAccounts, which calls requireView, only runs while a view exists.
        userViewModel().profileLive.observe(viewLifecycleOwner) {
            setupUserSocialAccounts()
        }
        avatarImageView.setImageResource(R.drawable.ic_photo_profile_placeholder)
        setupProfile()
        requireView().fbButton.setOnClickListener { showAccountDisconnectDlg(::disconnectSocial, it) }
        requireView().clButton.setOnClickListener { showAccountDisconnectDlg(::disconnectSocial, it) }
        requireView().vkButton.setOnClickListener { showAccountDisconnectDlg(::disconnectSocial, it) }
        // Without Play services the Google button gets no listener, so tapping it does nothing.
        if (isGoogleServicesAvailble())
            requireView().googleButton.setOnClickListener { showAccountDisconnectDlg(::disconnectSocial, it) }
        deleteAccountButton.setOnClickListener {
            // The tap itself only opens the dialog; doAccountDelete is handed over as a function
            // reference.
            showBestDlg(requireActivity(), R.string.settings_social_account_dlg_delete_title, R.string.settings_social_account_dlg_delete_content, R.string.settings_social_account_dlg_delete, R.string.settings_social_account_dlg_cancel, ::doAccountDelete)
        }
        userInfoUpdateButton.setOnClickListener {
            // activity?. turns the tap into a no-op when the fragment is detached; the new
            // fragment goes into the R.id.settings container.
            activity?.addFragment(R.id.settings, FragmentSettingsUpdateUserInfo())
        }
        passChangeButton.setOnClickListener {
            activity?.addFragment(R.id.settings, FragmentSettingsUpdatePassword())
        }
        exitAccountButton.setOnClickListener {
            showBestDlg(requireActivity(), R.string.settings_social_account_dlg_exit_title, R.string.settings_social_account_dlg_exit_content, R.string.settings_social_account_dlg_exit_yes, R.string.settings_social_account_dlg_cancel, ::doAccountExit)
        }
    }


}

/**
 * Each access runs findViewById on the receiver, so repeated requireView().fbButton calls search
 * the view tree every time.
 */
private val View.fbButton: View get() = findViewById(R.id.fbButton)
private val View.clButton: View get() = findViewById(R.id.clButton)
private val View.vkButton: View get() = findViewById(R.id.vkButton)
private val View.googleButton: View get() = findViewById(R.id.googleButton)
private val View.accAddButton: View get() = findViewById(R.id.accAddButton)
/**
 * These read through requireView(), so they throw IllegalStateException if used before
 * onCreateView returns a view or after it is destroyed.
 */
private val Fragment.avatarImageView: ImageView get() = requireView().findViewById(R.id.avatarImageView)
private val Fragment.userInfoUpdateButton: View get() = requireView().findViewById(R.id.userInfoUpdateButton)
private val Fragment.passChangeButton: View get() = requireView().findViewById(R.id.passChangeButton)
private val Fragment.exitAccountButton: View get() = requireView().findViewById(R.id.exitAccountButton)
private val Fragment.deleteAccountButton: View get() = requireView().findViewById(R.id.deleteAccountButton)
