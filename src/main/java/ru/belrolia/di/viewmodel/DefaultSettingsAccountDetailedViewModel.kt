/*
 * Backs the account detail settings screen: it holds Compose states and a flow of linked sign-in
 * providers, and turns screen actions into calls on userViewModel or into activity and fragment
 * navigation. The init block watches the auth and profile flows together in scope; a logout or an
 * empty profile email finishes the host activity, and any other update refreshes visibleProviders
 * from the profile. Account deletion and provider disconnection run on appScopes.disk, while exit
 * runs on the injected scope. When connecting Odnoklassniki or VK, the class hands itself to the
 * helper as the SocialNetworkListener.
 */
package ru.belrolia.di.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.OdnoklassnikiAuthHelper
import com.SettingsAccountDetailedViewModel
import com.SocialNetworkListener
import com.VkAuthHelper
import com.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import ru.belrolia.composable.settings.SettingsActivityComposable
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.model.UserResp

internal class DefaultSettingsAccountDetailedViewModel(
    private val scope: CoroutineScope,
    private val context: Context,
    private val userViewModel: UserViewModel,
    private val appScopes: AppScopes,
    private val prefs: UserAccountPrefs,
) : SettingsAccountDetailedViewModel, SocialNetworkListener {

    /**
     * Starts from the provider list cached in prefs, so the screen has something to show before
     * the profile flow first emits.
     */
    override val visibleProviders: MutableStateFlow<List<ProviderId>> = MutableStateFlow(prefs.visibleProvidersCached())

    override val selectedProvider: MutableState<ProviderId?> = mutableStateOf(null)

    override val isLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * With the default capacity and DROP_OLDEST, a new event replaces any one still waiting, so
     * trySend never fails for lack of room and queued events collapse into one.
     */
    override val events: Channel<Unit> = Channel(
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val isBusy: MutableState<Boolean> = mutableStateOf(false)

    override val exitDialogVisible: MutableState<Boolean> = mutableStateOf(false)

    override val deleteDialogVisible: MutableState<Boolean> = mutableStateOf(false)

    init {
        // combine waits until both flows have emitted once, then reruns this block whenever either
        // flow changes.
        combine(
            userViewModel.authStateFlow,
            userViewModel.profileStateFlow
        ) { authState, profileStateFlow ->
            when {
                // Close the screen when the user is logged out or the profile has an empty email
                authState.token.isEmpty() || profileStateFlow?.user?.email?.isEmpty() == true -> {
                    // A null profile never closes the screen here, because only an empty email or
                    // token triggers finish, and findActivity returning null does nothing.
                    findActivity(context)?.finish()
                }
                else -> {
                    emitVisibleProviders(profileStateFlow)
                }
            }
        }.launchIn(scope)
    }

    override fun accountDelete() {
        appScopes.disk.launch {
            userViewModel.accountDelete()
        }
    }

    override fun accountExit() {
        scope.launch {
            userViewModel.accountExit()
        }
    }

    override fun openUserInfoUpdate() {
        val activity = findActivity(context)
        activity?.let {
            SettingsActivityComposable.openFragment(activity, SettingsFragmentId.USER_INFO_UPDATE)
        }
    }

    override fun sendEvent() {
        // The result of trySend is ignored, so a send on a closed channel is silently lost.
        events.trySend(Unit)
    }

    override fun connectSocialNetwork(providerId: ProviderId) {
        val activity = findActivity(context)
        activity?.let {
            // Only Odnoklassniki and VK have a connect flow; any other provider id does nothing.
            when (providerId) {
                ProviderId.odnoklassniki -> OdnoklassnikiAuthHelper.connect(activity, this)
                ProviderId.vkontakte -> VkAuthHelper.connect(activity, this)
                else -> {}
            }
        }
    }

    override fun selectProvider(id: ProviderId?) {
        // Passing null clears the current selection.
        selectedProvider.value = id
    }

    override fun disconnectSocialNetwork(providerId: ProviderId) {
        appScopes.disk.launch {
            userViewModel.disconnectProvider(providerId)
        }
    }

    override fun openPassChange() {
        val activity = findActivity(context)
        activity?.let {
            SettingsActivityComposable.openFragment(activity, SettingsFragmentId.PASS_CHANGE)
        }
    }

    private suspend fun emitVisibleProviders(resp: UserResp?) {
        // If the profile or its user is null, nothing is emitted and visibleProviders keeps its
        // last list, cached or previously emitted.
        if (resp != null && resp.user != null) {
            // Provider ids that match no ProviderId constant name are skipped.
            visibleProviders
                .emit(resp.user!!.providers.mapNotNull { ProviderId.byId(it.id) }.toList())
        }
    }
}
