/*
 * Copies the latest non-null profile into Compose states for the account user info section. Each
 * profile update that has a user rewrites the name, initials, email and avatar URL, while a
 * profile whose user is null leaves them unchanged. The avatar placeholder is looked up once, at
 * construction, from the id stored in prefs.
 */
package ru.belrolia.di.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.DrawableResources
import com.SettingsAccountUserInfoViewModel
import com.getDrawableResourceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.utils.getInitials
import ru.belrolia.riadata.settings.utils.getUserFirstLastName

internal class DefaultSettingsAccountUserInfoViewModel(
    scope: CoroutineScope,
    userViewModel: UserViewModel,
    prefs: UserAccountPrefs,
) : SettingsAccountUserInfoViewModel {

    override val fullName: MutableState<String> = mutableStateOf("")

    /**
     * Not declared in SettingsAccountUserInfoViewModel, so only code holding this concrete class
     * can read it.
     */
    val initials: MutableState<String> = mutableStateOf("")

    override val email: MutableState<String> = mutableStateOf("")

    override val avatarUrl: MutableState<String> = mutableStateOf("")

    /**
     * Looks up the drawable id by prefs.avatarUserPlaceHolderId through DrawableResources; later
     * changes to that pref are not seen.
     */
    override val avatarPlaceholder = mutableStateOf(
        getDrawableResourceId(
            DrawableResources::class.java,
            prefs.avatarUserPlaceHolderId
        )
    )

    init {
        userViewModel.profileStateFlow
            .filterNotNull()
            .map {
                // The mapped value is discarded: map runs only for these state writes, and
                // launchIn keeps collecting until scope is cancelled.
                it.user?.let { user ->
                    fullName.value = getUserFirstLastName(
                        user.displayName, user.firstName, user.lastName
                    )
                    initials.value = getInitials(
                        user.displayName, user.firstName, user.lastName,
                    )
                    email.value = user.email
                    avatarUrl.value = user.avatarUrl
                }
            }
            .launchIn(scope)
    }
}
