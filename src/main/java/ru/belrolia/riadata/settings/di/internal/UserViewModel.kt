package ru.belrolia.riadata.settings.di.internal

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Response
import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp

/**
 * The user's account against the account server: sign-in state and profile as flows, and the
 * account requests, each run on the caller's thread and answering the server's response (null when
 * the request could not be made).
 */
interface UserViewModel {
    val authStateFlow: StateFlow<AuthResp>
    val profileStateFlow: StateFlow<UserResp?>
    val loadingState: LiveData<LoadingState>

    fun userSignIn(login: String, password: String): Response<AuthResp>?
    fun userSignup(email: String, password: String): Response<AuthResp>?
    fun userUpdateInfo(firstName: String, lastName: String, email: String?): Response<UserResp>?
    fun userUpdatePass(newPassword: String, confirmPassword: String): Response<Unit>?
    fun fetchUserProfile(): Response<UserResp>?
    fun accountRecover(email: String): Response<Unit>?
    fun accountConfirm(): Response<Unit>?
    fun accountDelete(): Response<Unit>?
    fun accountExit()
    fun addProvider(providerId: ProviderId, accessToken: String): Response<UserResp>?
    fun disconnectProvider(providerId: ProviderId): Response<UserResp>?
    fun uploadAvatar(photo: ByteArray, mimeType: String): Response<UserResp>?
    fun showMessage(message: String)
}
