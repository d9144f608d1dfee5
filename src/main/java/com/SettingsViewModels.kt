package com

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType
import ru.belrolia.riadata.settings.consts.ProviderId

/** Told whether a request succeeded. */
typealias ClickAction = (Boolean) -> Unit

interface SettingsLoginViewModel {
    fun isDataValid(): Boolean
    fun getLogin(): MutableState<String>
    fun getPassword(): MutableState<String>
    fun openRecoverPassword()
    fun loginWithProvider(providerId: ProviderId)
    fun loginWithPassword()
}

interface SettingsMainViewModel {
    fun openSignUp(context: Context)
    fun onAccountClick(context: Context)
    fun openSignIn(context: Context)
    fun getRefreshTrigger(): MutableState<Long>
    fun getLoggedIn(): MutableState<Boolean>
}

interface RegistrationViewModel {
    val signUpSuccess: MutableState<Boolean>
    val firstName: MutableState<String>
    val lastName: MutableState<String>
    val email: MutableState<String>
    val password: MutableState<String>
    val isDataValid: Boolean
    fun close()
    fun signUp()
    fun confirmAccount()
}

interface SettingsRecoverPasswordViewModel {
    fun isDataValid(): Boolean
    fun getEmail(): MutableState<String>
    fun close()
    fun recoverPassword()
    fun getRecoverSent(): MutableState<Boolean>
    fun getConfirmEmailText(): String
}

interface SettingsAccountDetailedViewModel {
    val visibleProviders: MutableStateFlow<List<ProviderId>>
    val selectedProvider: MutableState<ProviderId?>
    val isLoading: MutableState<Boolean>
    val events: Channel<Unit>
    val isBusy: MutableState<Boolean>
    val exitDialogVisible: MutableState<Boolean>
    val deleteDialogVisible: MutableState<Boolean>
    fun accountDelete()
    fun accountExit()
    fun openUserInfoUpdate()
    fun sendEvent()
    fun connectSocialNetwork(providerId: ProviderId)
    fun selectProvider(id: ProviderId?)
    fun disconnectSocialNetwork(providerId: ProviderId)
    fun openPassChange()
}

interface SettingsAccountUserInfoViewModel {
    val fullName: MutableState<String>
    val email: MutableState<String>
    val avatarUrl: MutableState<String>
    val avatarPlaceholder: MutableState<Int>
}

interface SettingsDecorViewModel {
    val riaFont: MutableState<Float>
    val riaFontValue: MutableState<Float>
    val usingViewedArticlesMode: MutableState<Boolean>
    val isLoadingImage: MutableState<Boolean>
    val isAutoUpdate: MutableState<Boolean>
    val isMeteredAutoUpdate: MutableState<Boolean>
    val isDarkMode: MutableState<Boolean>
}

interface SettingsTechSupportViewModel {
    val emailState: MutableState<String>
    val textState: MutableState<String>
    val symbolsLeftState: MutableState<String>
    val isEditEnabled: Boolean
    fun isDataValid(): Boolean
    fun sendRequest()
}

interface SettingsNotificationsViewModel {
    val state: MutableState<Boolean>
    fun reset()
}

interface ChatNotificationsViewModel {
    val notificationState: MutableState<Boolean>
    val isSupported: Boolean
    fun loadNotificationState()
}

interface AppSettingsViewModel {
    val warningType: MutableState<PermissionWarningType>
    fun onWarningShown()
}

interface AppSettingsOpenViewModel : AppSettingsViewModel {
    fun showPermissionWarning(type: PermissionWarningType)
}

/** Texts shared by the sign-in and sign-up screens (the agreement and commenting-rules links). */
interface SettingsScope {
    val html: String
}

/** Told the outcome of a social-network sign-in. */
interface SocialAuthCallback {
    fun onCancelled() {}
    fun onError(providerId: ProviderId, err: String) {}
    fun onAccessTokenReady(providerId: ProviderId, accessToken: String) {}
}

/** Told the outcome of linking a social network to the account. */
interface SocialNetworkListener {
    fun onCancelled() {}
}

interface Hideable {
    fun hide()
}

interface ProgressDialog : Hideable {
    fun show()
}

interface PushNotificationProvider {
    fun promptForPushNotifications(fallbackToSettings: Boolean, callback: (Boolean) -> Unit)
}
