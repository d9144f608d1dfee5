/*
 * Tracks whether the user counts as logged in and sends settings taps to the sign-in, sign-up or
 * account screens. The flag starts from the stored login token, and afterwards follows the auth
 * and profile flows, which are combined on the main scope. When the user is logged in, an account
 * tap opens the account screen; otherwise it writes a new value into refreshTrigger for observers
 * to react to.
 */
package ru.belrolia.di.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.SettingsMainViewModel
import com.UserSession
import com.findActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import ru.belrolia.composable.settings.SettingsActivityComposable
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.UserViewModel

class DefaultSettingsMainViewModel(
    private val userViewModel: UserViewModel,
    private val appScopes: AppScopes
): SettingsMainViewModel{

    private val isSignInPending = mutableStateOf(false)
    private val isSignUpPending = mutableStateOf(false)
    private val refreshTrigger = mutableStateOf(0L)
    /**
     * First value, taken from the stored token before either flow has emitted.
     */
    private val loggedIn = mutableStateOf(UserSession.getLoginToken().isNotEmpty())

    /**
     * combine emits only after both flows have produced a value, so until then loggedIn keeps its
     * token-based value.
     */
    init {
        // A profile fetch for a stored token lets the combined check below find an e-mail.
        if (loggedIn.value) appScopes.disk.launch {
            userViewModel.fetchUserProfile()
        }
        // Logged in only with a token and a profile that has an e-mail
        combine(userViewModel.authStateFlow,userViewModel.profileStateFlow){authResp, profileResp ->
            loggedIn.value = authResp.token.isNotEmpty() &&
                    profileResp?.user?.email?.isNotEmpty() == true
        }.launchIn(appScopes.main)
    }

    override fun openSignUp(context: Context) {
        findActivity(context)?.let {
           SettingsActivityComposable.navigate(it, SettingsFragmentId.REQUEST_SIGN_UP)
        }
    }

    /**
     * System.nanoTime differs on every call, so even repeated taps while logged out change the
     * trigger and notify its observers.
     */
    override fun onAccountClick(context: Context) {
        findActivity(context)?.let {
            if (loggedIn.value) SettingsActivityComposable.navigate(it, SettingsFragmentId.USER_ACCOUNT)
            else refreshTrigger.value = System.nanoTime()
        }
    }

    override fun openSignIn(context: Context) {
        findActivity(context)?.let {
            SettingsActivityComposable.navigate(it, SettingsFragmentId.REQUEST_SIGN_IN)
        }
    }

    /**
     * The same state object is returned, so writes here reach every reader.
     */
    override fun getRefreshTrigger(): MutableState<Long> {
        return refreshTrigger
    }

    override fun getLoggedIn(): MutableState<Boolean> {
        return loggedIn
    }


}
