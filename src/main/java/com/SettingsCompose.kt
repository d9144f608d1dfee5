package com

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.request.ImageRequest
import org.koin.mp.KoinPlatform
import ria.ui.viewmodels.settings.decor.DefaultSettingsDecorViewModel
import ria.ui.viewmodels.settings.feedback.DefaultSettingsTechSupportViewModel
import ria.ui.viewmodels.settings.notifications.DefaultSettingsNotificationsViewModel
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.composable.settings.ui.update.DefaultSettingsUpdateUserInfoViewModel
import ru.belrolia.composable.settings.ui.update.SettingsUpdateUserInfoViewModel
import ru.belrolia.di.viewmodel.DefaultSettingsAccountDetailedViewModel
import ru.belrolia.di.viewmodel.DefaultSettingsAccountUserInfoViewModel
import ru.belrolia.di.viewmodel.DefaultSettingsLoginViewModelViewModel
import ru.belrolia.di.viewmodel.DefaultSettingsRegistrationViewModel
import ru.belrolia.radioSp21.settings.notifications.DefaultChatNotificationsViewModel
import ru.belrolia.reader.R
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType
import ru.belrolia.riadata.core.permissionHelper.hasNotificationPermission
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.network.AccountApi

object Dimens {
    val settings_horizontal_padding = R.dimen.settings_horizontal_padding

    fun dp(value: Int): Dp = value.dp

    fun dialogShape(): Shape = RoundedCornerShape(10.dp)

    fun buttonPadding(): PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 8.dp)
}

/** Test tags of the sign-in screen's controls. */
object TestTags {
    const val settingsSignin = "settingsSignin"
    const val restorePassword = "restorePassword"
    const val vk = "vk"
    const val odnoklassniki = "odnoklassniki"
}

val bottomButtonPadding: Dp = 16.dp
val buttonBottomPadding: Dp = 16.dp

fun areSettingsIconsEnabled(): Boolean = true

object FontStyleHelper {
    fun fontFamily(style: ComposeFontStyle): FontFamily = FontFamily.SansSerif
}

fun composeFont(style: ComposeFontStyle): FontFamily = FontStyleHelper.fontFamily(style)

/** A text style of [style] in [colorId], its size scaled by the font setting. */
@Composable
fun composeTextStyle(app: Application, fontFamily: FontFamily, style: ComposeFontStyle, colorId: Int): TextStyle =
    TextStyle(
        color = colorResource(id = colorId),
        fontSize = if (useDefaultFontSize(app)) style.fontSizeDefault.sp
        else KoinPlatform.getKoin().get<RiaCorePrefs>().getScaledFontSize(style.fontSizeDefault).sp,
        fontWeight = style.style,
        fontFamily = fontFamily,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )

@Composable
fun imageRequestBuilder(): ImageRequest.Builder = ImageRequest.Builder(LocalContext.current)

object AnimationSpecs {
    fun intOffsetSpec(): FiniteAnimationSpec<IntOffset> = tween(durationMillis = 300)
}

private inline fun <reified T : Any> koin(): T = KoinPlatform.getKoin().get()

@Composable
fun rememberSettingsLoginViewModel(
    appScopes: AppScopes, userViewModel: UserViewModel, prefs: UserAccountPrefs
): SettingsLoginViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember { DefaultSettingsLoginViewModelViewModel(scope, context, appScopes, userViewModel, prefs) }
}

/** The agreement and commenting-rules text under the sign-in and sign-up forms. */
@Composable
fun rememberScope(textId: Int = R.string.settings_register_comments): SettingsScope {
    val context = LocalContext.current
    return remember {
        object : SettingsScope {
            override val html: String = String.format(
                context.getString(textId),
                AuthHelper.getConfigValue(370) ?: ""
            )
        }
    }
}

@Composable
fun rememberLoginViewModel(): SettingsScope = rememberScope(R.string.settings_signin_comments)

@Composable
fun composeViewModel(userViewModel: UserViewModel, appScopes: AppScopes): RegistrationViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember { DefaultSettingsRegistrationViewModel(scope, context, userViewModel, appScopes) }
}

@Composable
fun accountViewModel(userViewModel: UserViewModel, appScopes: AppScopes): SettingsAccountDetailedViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember {
        DefaultSettingsAccountDetailedViewModel(scope, context, userViewModel, appScopes, koin())
    }
}

@Composable
fun rememberUserInfoState(userViewModel: UserViewModel): SettingsAccountUserInfoViewModel {
    val scope = rememberCoroutineScope()
    return remember { DefaultSettingsAccountUserInfoViewModel(scope, userViewModel, koin()) }
}

@Composable
fun accountInfo(userViewModel: UserViewModel): SettingsAccountUserInfoViewModel = rememberUserInfoState(userViewModel)

@Composable
fun userInfoViewModel(): SettingsUpdateUserInfoViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember {
        DefaultSettingsUpdateUserInfoViewModel(null, context, scope, koin(), koin(), koin())
    }
}

/** The look settings (font, theme, images, viewed articles, auto-update); [cls] reopens after a theme change. */
@Composable
fun rememberDecorSettings(cls: Class<out Activity>): SettingsDecorViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember { DefaultSettingsDecorViewModel(scope, context, cls, koin()) }
}

@Composable
fun fontSettingsViewModel(cls: Class<out Activity>): SettingsDecorViewModel = rememberDecorSettings(cls)

@Composable
fun rememberSettingsViewModel(cls: Class<out Activity>): SettingsDecorViewModel = rememberDecorSettings(cls)

/** Shows the warning dialog of a missing permission; its button opens the app's notification settings. */
@Composable
fun rememberAppSettingsOpenViewModel(): AppSettingsOpenViewModel {
    val context = LocalContext.current
    return remember {
        object : AppSettingsOpenViewModel {
            override val warningType = mutableStateOf(PermissionWarningType.None)

            override fun showPermissionWarning(type: PermissionWarningType) {
                warningType.value = type
            }

            override fun onWarningShown() {
                context.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}

@Composable
fun rememberChatNotificationsViewModel(showNoPermissionWarning: () -> Unit): ChatNotificationsViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember { DefaultChatNotificationsViewModel(showNoPermissionWarning, scope, context, koin()) }
}

/** Push notifications: asking for them is the system's POST_NOTIFICATIONS permission. */
@Composable
fun rememberSettingsNotifyViewModel(isPush: Boolean, showNoPermissionWarning: () -> Unit): SettingsNotificationsViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember {
        DefaultSettingsNotificationsViewModel(
            isPush, showNoPermissionWarning, scope, context, koin(), koin(),
            object : PushNotificationProvider {
                override fun promptForPushNotifications(fallbackToSettings: Boolean, callback: (Boolean) -> Unit) {
                    if (context.hasNotificationPermission()) callback(true) else showNoPermissionWarning()
                }
            }
        )
    }
}

object TechSupportFactory {
    /** The tech-support form; its request goes to the account server's feedback address. */
    @Composable
    fun create(
        scopes: AppScopes,
        issuerProvider: IssuerProvider,
        urlPattern: String,
        userEmail: String,
        androidAppId: String,
        extUserId: String,
        extAuthToken: String,
        onTicketCreated: (Boolean) -> Unit,
    ): SettingsTechSupportViewModel {
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        return remember(userEmail) {
            DefaultSettingsTechSupportViewModel(
                scopes, issuerProvider, urlPattern, userEmail, scope, null, context,
                androidAppId, extUserId,
                AccountApi.baseUrl() + "feedback?key=" + Uri.encode(extAuthToken),
                { ok -> if (ok) onTicketCreated(ok) }
            )
        }
    }
}
