package ru.belrolia.riadata.settings.di.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Call
import retrofit2.Response
import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp
import ru.belrolia.riadata.settings.network.AccountApi

/**
 * The account against the account server. The token is kept where UserSession reads it
 * ("user_token"), the profile in UserAccountPrefs; each failure is posted to loadingState with the
 * server's error title, which the settings screen shows.
 */
class DefaultUserViewModel(
    private val context: Context,
    private val prefs: UserAccountPrefs,
) : UserViewModel {
    private val api: AccountApi by lazy { AccountApi.create() }
    private val loading = MutableLiveData(LoadingState.LOADED)

    override val authStateFlow = MutableStateFlow(prefs.authRespCache)
    override val profileStateFlow: MutableStateFlow<UserResp?> =
        MutableStateFlow(if (prefs.authRespCache.token.isEmpty()) null else prefs.userRespCache)
    override val loadingState: LiveData<LoadingState> = loading

    private fun bearer() = "Bearer " + authStateFlow.value.token

    private fun <T> call(block: () -> Call<T>): Response<T>? {
        loading.postValue(LoadingState.LOADING)
        val resp = try {
            block().execute()
        } catch (e: Exception) {
            loading.postValue(LoadingState.error(e.message ?: e.javaClass.simpleName))
            return null
        }
        loading.postValue(if (resp.isSuccessful) LoadingState.LOADED else LoadingState.error(errorTitle(resp)))
        return resp
    }

    private fun errorTitle(resp: Response<*>): String = try {
        JsonParser.parseString(resp.errorBody()!!.string()).asJsonObject
            .getAsJsonArray("errors")[0].asJsonObject.get("title").asString
    } catch (e: Exception) {
        resp.message()
    }

    private fun signedIn(resp: Response<AuthResp>?): Response<AuthResp>? {
        resp?.body()?.takeIf { resp.isSuccessful && it.token.isNotEmpty() }?.let {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_token", it.token).apply()
            authStateFlow.value = it
        }
        return resp
    }

    private fun profile(resp: Response<UserResp>?): Response<UserResp>? {
        resp?.body()?.takeIf { resp.isSuccessful }?.let {
            prefs.refresh(it.user)
            profileStateFlow.value = it
        }
        return resp
    }

    override fun userSignIn(login: String, password: String) =
        signedIn(call { api.signIn(mapOf("email" to login, "password" to password)) })

    override fun userSignup(email: String, password: String) =
        signedIn(call { api.signUp(mapOf("email" to email, "password" to password)) })

    override fun userUpdateInfo(firstName: String, lastName: String, email: String?): Response<UserResp>? {
        val body = mutableMapOf("firstName" to firstName, "lastName" to lastName)
        email?.let { body["email"] = it }
        return profile(call { api.updateProfile(bearer(), body) })
    }

    override fun userUpdatePass(newPassword: String, confirmPassword: String) =
        call { api.updatePassword(bearer(), mapOf("newPassword" to newPassword, "confirmPassword" to confirmPassword)) }

    override fun fetchUserProfile() = profile(call { api.profile(bearer()) })

    override fun accountRecover(email: String) = call { api.recover(mapOf("email" to email)) }

    override fun accountConfirm() = call { api.confirm(bearer()) }

    override fun accountDelete() = call { api.delete(bearer()) }

    override fun accountExit() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("user_token").apply()
        prefs.refresh(null)
        authStateFlow.value = AuthResp("", null)
        profileStateFlow.value = null
    }

    override fun addProvider(providerId: ProviderId, accessToken: String) =
        profile(call { api.connect(bearer(), providerId.name, mapOf("accessToken" to accessToken)) })

    override fun disconnectProvider(providerId: ProviderId) =
        profile(call { api.disconnect(bearer(), providerId.name) })

    override fun uploadAvatar(photo: ByteArray, mimeType: String) =
        profile(call { api.uploadAvatar(bearer(), photo.toRequestBody(mimeType.toMediaType())) })

    /** Shows the message over whichever screen is open (the tech-support form's host as well as the settings). */
    override fun showMessage(message: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }
}
