/*
 * Holds the sign-in form as Compose state that text fields edit directly, and derives from it
 * whether the e-mail and password are both valid. A password sign-in runs on the disk scope in a
 * fixed order: it stores the password preference, signs in, and only after a successful sign-in
 * fetches the profile and reports the result to LoginStateNotifier. A social sign-in passes this
 * object to the VK or OK helper as its SocialAuthCallback.
 */
package ru.belrolia.di.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.Validators
import com.LoginStateNotifier
import com.OkLogin
import com.SettingsLoginViewModel
import com.SocialAuthCallback
import com.VkLogin
import com.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.belrolia.composable.settings.SettingsActivityComposable
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsLoginViewModelViewModel(
    private val scope: CoroutineScope,
    private val context: Context,
    private val appScopes: AppScopes,
    private val userViewModel: UserViewModel,
    private val userAccountPrefs: UserAccountPrefs
) : SettingsLoginViewModel, SocialAuthCallback {

    private val login = mutableStateOf("")
    private val password =  mutableStateOf("")
    /**
     * Recomputed only when login or password changes, and both checks must pass, so a valid e-mail
     * with a rejected password still gives false.
     */
    private val dataValid = derivedStateOf {
        Validators.isValidPassword(password.value) && Validators.isValidEmail(login.value)
    }

    override fun isDataValid(): Boolean {
        return dataValid.value
    }

    /**
     * The live state object is returned, so a field writing to it changes the same value the
     * validity check reads.
     */
    override fun getLogin(): MutableState<String> {
        return login
    }

    override fun getPassword(): MutableState<String> {
        return password
    }

    override fun openRecoverPassword() {
        // If no activity can be found from the context, nothing happens.
        findActivity(context)?.let { activity ->
            SettingsActivityComposable.navigate(activity, SettingsFragmentId.PASS_RECOVER)
        }
    }

    override fun loginWithProvider(providerId: ProviderId) {
        // Provider ids that are not handled below are ignored.
        findActivity(context)?.let { activity ->
            when (providerId) {
                ProviderId.vkontakte -> VkLogin.login(activity, this)
                ProviderId.odnoklassniki -> OkLogin.login(activity, this)
                ProviderId.facebook, ProviderId.apple -> throw NotImplementedError()
                else -> {}
            }
        }
    }

    /**
     * The password is saved before the request, whatever the result; a null or failed sign-in ends
     * the chain without reporting a login state.
     */
    override fun loginWithPassword() {
        appScopes.disk.launch {
            userAccountPrefs.setPassPref(password.value)
            val resp = userViewModel.userSignIn(login.value, password.value)
            if (resp?.isSuccessful == true) refreshProfile()
        }
    }

    /**
     * Runs inside the disk coroutine started by loginWithPassword; a null or failed profile
     * response reports false, meaning logged out.
     */
    private fun refreshProfile() {
        val resp = userViewModel.fetchUserProfile()
        updateLoginState(resp?.isSuccessful == true)
    }

    private fun updateLoginState(logged: Boolean) {
        LoginStateNotifier.onLoginStateChanged(context, logged)
    }
}
