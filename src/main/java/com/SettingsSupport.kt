package com

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatform
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.riadata.settings.di.modules.isDarkMode
import ru.belrolia.riadata.settings.network.AccountApi

/** The activity behind a context, unwrapping context wrappers; null when there is none. */
fun findActivity(context: Context?): AppCompatActivity? {
    var c = context
    while (c is ContextWrapper) {
        if (c is AppCompatActivity) return c
        c = c.baseContext
    }
    return null
}

/** The checks the account forms apply to what is typed. */
object Validators {
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    fun isValidName(name: CharSequence?): Boolean = ru.belrolia.reader5.settings.isValidName(name)

    fun isValidEmail(email: CharSequence?): Boolean = ru.belrolia.reader5.settings.isValidEmail(email)

    fun isValidPassword(pass: CharSequence?): Boolean = ru.belrolia.reader5.settings.isPassValid(pass)
}

object StringChecks {
    fun isValid(email: String?): Boolean = Validators.isValidEmail(email)
}

object ThemeChecker {
    fun isDark(): Boolean = isDarkMode()
}

/** Social sign-in shows its buttons; the sign-in services themselves are stand-ins. */
object BuildFlags {
    fun socialEnabled(): Boolean = true
}

object SocialLoginFeature {
    fun isEnabled(): Boolean = BuildFlags.socialEnabled()
}

/** Settings screens fill the width on phones and sit in a column on tablets. */
object SettingsLayout {
    fun isFullWidth(): Boolean =
        KoinPlatform.getKoin().get<Context>().resources.configuration.smallestScreenWidthDp < 600
}

/** News pushes on or off: the flag the news settings switch keeps ("settings_notification"). */
object PushManager {
    fun disablePush(disable: Boolean) {
        ApiEngineHelper.getInstance().putBooleanValue("settings_notification", !disable)
        ApiEngineHelper.getInstance().commitBooleanDutyValues()
    }
}

/** After a sign-in, the settings screen that asked for it answers OK and closes. */
object LoginStateNotifier {
    fun onLoginStateChanged(context: Context, logged: Boolean) {
        if (!logged) return
        findActivity(context)?.let { activity ->
            activity.runOnUiThread {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}

/** The lifecycle the settings sheets run under. */
object LifecycleHelper {
    var lifecycle: Lifecycle? = null
        private set

    fun attach(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }
}

/** A drawable id by its field name in an id table such as DrawableResources; 0 when absent. */
fun getDrawableResourceId(table: Class<*>, name: String): Int =
    try {
        table.getField(name).getInt(null)
    } catch (e: Exception) {
        0
    }

/** Lets a snackbar's message run over several lines. */
class SnackbarHelper {
    fun prepare(activity: Activity, snackbar: Snackbar) {
        snackbar.view.findViewById<android.widget.TextView>(
            com.google.android.material.R.id.snackbar_text
        )?.maxLines = 5
    }

    companion object {
        @JvmField
        val instance = SnackbarHelper()
    }
}

/** Sends a tech-support request to the account server; true when the server took it. */
class FeedbackRequest {
    fun send(
        email: String, text: String, issuer: String, context: Context,
        appId: String, userId: String, feedbackUrl: String
    ): Boolean = try {
        retrofit2.Retrofit.Builder().baseUrl(AccountApi.baseUrl())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build().create(FeedbackApi::class.java)
            .send(feedbackUrl, mapOf(
                "email" to email, "text" to text, "issuer" to issuer,
                "appId" to appId, "userId" to userId,
                "device" to android.os.Build.MODEL, "os" to android.os.Build.VERSION.RELEASE
            ))
            .execute().isSuccessful
    } catch (e: Exception) {
        false
    }

    private interface FeedbackApi {
        @retrofit2.http.POST
        fun send(@retrofit2.http.Url url: String, @retrofit2.http.Body body: Map<String, String>): retrofit2.Call<okhttp3.ResponseBody>
    }
}

/**
 * Results of the social sign-in services' own screens, started from the settings screen. Their
 * stand-ins answer "cancelled" at once and start no screen, so nothing arrives here.
 */
object SignInResults {
    fun isSignInRequest(requestCode: Int): Boolean =
        requestCode == ru.belrolia.riadata.settings.consts.SettingsFragmentId.REQUEST_SIGN_IN.ordinal

    fun handleResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {}
}

object SignUpResults {
    fun isSignUpRequest(requestCode: Int): Boolean =
        requestCode == ru.belrolia.riadata.settings.consts.SettingsFragmentId.REQUEST_SIGN_UP.ordinal

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

/** The Koin scope an activity or fragment resolves its settings objects from. */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
object DiContainer {
    fun scopeOf(activity: AppCompatActivity): Scope = KoinPlatform.getKoin().scopeRegistry.rootScope

    fun getScope(fragment: Fragment): Scope = KoinPlatform.getKoin().scopeRegistry.rootScope
}
