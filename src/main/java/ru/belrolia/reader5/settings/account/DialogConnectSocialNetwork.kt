/*
 * Bottom-sheet dialog for linking another social network to the user's account. When the view is
 * created, it reads stored provider ids from prefs and hides the buttons of networks already
 * linked. It then routes all four buttons to connectSocial and registers itself as the Facebook
 * login callback. connectSocial sets a prefs flag, maps the tapped button to a ProviderId and
 * starts that network's login. Results return through SocialAuthCallback: a token is passed to the
 * user view model, and an error is shown by the host activity, which must implement
 * UserProfileApiProvider. Either outcome dismisses the dialog.
 */
package ru.belrolia.reader5.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.OkLogin
import com.SocialAuthCallback
import com.VkLogin
import com.findActivity
import com.getStringList
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import ru.belrolia.reader.R
import ru.belrolia.reader5.settings.UserProfileApiProvider
import ru.belrolia.reader5.settings.base.DialogSettingsBase
import ru.belrolia.reader5.settings.account.social.FaceBookSdkWrapper
import ru.belrolia.reader5.settings.prefs
import ru.belrolia.reader5.settings.set
import ru.belrolia.utils.social.GoogleAuthSdkWrapper
import ru.belrolia.riadata.settings.consts.ProviderId

class DialogConnectSocialNetwork : DialogSettingsBase(), SocialAuthCallback {
    /**
     * The sheet's collapsed height comes from a dimension resource.
     */
    override fun getPeekHeight(): Int =
        requireContext().resources.getDimensionPixelSize(ru.belrolia.inosmi.R.dimen.bottom_dialog_connect_social_network_height)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class runs its own setup here, but its returned view is discarded in favour of
        // this dialog's layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(ru.belrolia.inosmi.R.layout.fragment_settings_dialog_connect_social_network, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hide buttons of the networks that are already connected
        (prefs().getStringList("providers", ArrayList<String>()) as ArrayList<String>).forEach {
            // Stored ids that match none of the four networks fall to the else branch and hide
            // nothing. A repeated id just hides the same button again.
            when (ProviderId.byId(it)) {
                ProviderId.facebook -> {
                    requireView().findViewById<View>(R.id.fbButton).visibility = View.GONE
                }
                ProviderId.vkontakte -> {
                    requireView().findViewById<View>(R.id.vkButton).visibility = View.GONE
                }
                ProviderId.odnoklassniki -> {
                    requireView().findViewById<View>(R.id.clButton).visibility = View.GONE
                }
                ProviderId.google -> {
                    requireView().findViewById<View>(R.id.googleButton).visibility = View.GONE
                }
                else -> Unit
            }
        }

        // All four buttons share one handler, which tells them apart by view id.
        requireView().findViewById<View>(R.id.fbButton).setOnClickListener(::connectSocial)
        requireView().findViewById<View>(R.id.clButton).setOnClickListener(::connectSocial)
        requireView().findViewById<View>(R.id.vkButton).setOnClickListener(::connectSocial)
        requireView().findViewById<View>(R.id.googleButton).setOnClickListener(::connectSocial)

        // Facebook login goes through a separate LoginButton, which connectSocial clicks
        // programmatically. Its callback must therefore be registered here, before any tap.
        FaceBookSdkWrapper.registerCallBack(requireView().findViewById<LoginButton>(R.id.fbLoginButton), this)
    }

    private fun connectSocial(view: View) {
        // The flag is written before login starts, so it stays set even if the login fails or is
        // cancelled.
        prefs()["social_netw_attach_req_flag"] = true

        // Each button's id is looked up in the dialog's view and compared with the tapped view's
        // id; any other id throws.
        val providerId = when (view.id) {
            requireView().findViewById<View>(R.id.googleButton).id -> ProviderId.google
            requireView().findViewById<View>(R.id.fbButton).id -> ProviderId.facebook
            requireView().findViewById<View>(R.id.clButton).id -> ProviderId.odnoklassniki
            requireView().findViewById<View>(R.id.vkButton).id -> ProviderId.vkontakte
            else -> throw Exception("Unknown provider!")
        }

        val activity = findActivity(view.context)

        when (providerId) {
            ProviderId.facebook -> {
                // Clearing any current Facebook session first means the LoginButton click starts a
                // login instead of acting on an existing session.
                LoginManager.getInstance().logOut()
                requireView().findViewById<LoginButton>(R.id.fbLoginButton).callOnClick()
            }

            ProviderId.vkontakte -> {
                VkLogin.login(activity, this)
            }

            ProviderId.odnoklassniki -> {
                OkLogin.login(activity, this)
            }

            ProviderId.google -> {
                GoogleAuthSdkWrapper.signIn(activity!!, this)
            }

            else -> Unit
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even if the callback arrives after the
     * fragment's state was saved.
     */
    override fun onError(providerId: ProviderId, err: String) {
        (activity as UserProfileApiProvider).showErrMessage(err)
        dismissAllowingStateLoss()
    }

    override fun onAccessTokenReady(providerId: ProviderId, accessToken: String) {
        // The token goes to the view model's addProvider; this dialog does not itself add the id
        // to the "providers" list in prefs.
        userViewModel().addProvider(providerId, accessToken)
        dismissAllowingStateLoss()
    }

    companion object {
        val TAG: String = "DialogConnectSocialNetwork"
    }
}
