package ru.belrolia.reader5.settings.data.view

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.model.UserResp

/** The settings screens' view of the account: the profile as live data, loaded on the disk scope. */
class UserViewModel(
    private val account: ru.belrolia.riadata.settings.di.internal.UserViewModel,
    private val appScopes: AppScopes,
    private val prefs: UserAccountPrefs,
) : ViewModel() {
    val profileLive: LiveData<UserResp> = account.profileStateFlow.filterNotNull().asLiveData()

    /** Loads the profile when signed in. */
    fun fetchUserProfile() {
        if (prefs.authRespCache.token.isNotEmpty()) appScopes.disk.launch { account.fetchUserProfile() }
    }

    /** Links a social network's account, by the token its sign-in gave. */
    fun addProvider(providerId: ProviderId, accessToken: String) {
        appScopes.disk.launch { account.addProvider(providerId, accessToken) }
    }

    fun disconnectProvider(providerId: ProviderId) {
        appScopes.disk.launch { account.disconnectProvider(providerId) }
    }

    fun accountDelete() {
        appScopes.disk.launch { account.accountDelete() }
    }

    fun accountExit() = account.accountExit()

    /** Sends the picked photo as the account's avatar. */
    fun uploadAvatar(photo: Uri) {
        appScopes.disk.launch {
            val resolver = ReaderApp.getInstance().contentResolver
            val bytes = resolver.openInputStream(photo)?.use { it.readBytes() } ?: return@launch
            account.uploadAvatar(bytes, resolver.getType(photo) ?: "image/jpeg")
        }
    }
}
