package ru.belrolia.reader5.settings.data.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ru.belrolia.riadata.core.di.internal.AppScopes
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
}
