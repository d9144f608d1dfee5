/*
 * Builds the dialog that asks whether to disconnect a linked social network account, and maps
 * providers to their icons and labels. The question is the disconnect prompt, a space, the
 * provider's label and a question mark. Because of this, the label lookup runs during composition.
 * Both lookups handle only vkontakte, google and odnoklassniki, and throw for any other provider.
 */
package ru.belrolia.radioSp21.settings.dialogs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.DrawableResources
import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.consts.ProviderId

@Composable
fun showSocialNetworkDisconnectDialog(
    providerId: ProviderId,
    onOk: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Uses yes and no buttons. For google, the body is the disconnect prompt followed by the
    // google login label and "?".
    RiaAlertDialogByResId(
        okTextResId = R.string.yes_text,
        cancelTextResId = R.string.no_text,
        titleTextResId = R.string.settings_social_account_dlg_disconnect_title,
        contentText = stringResource(R.string.settings_social_account_dlg_disconnect_content) + " " +
                stringResource(getLabelRes(providerId)) + "?",
        onOk = onOk,
        onDismiss = onDismissRequest
    )
}

/**
 * Returns a black-and-white drawable id, and throws for any provider outside the three handled
 * here.
 */
@DrawableRes
fun getIconRes(providerId: ProviderId): Int {
    return when (providerId) {
        ProviderId.vkontakte -> DrawableResources.ic_vkontakte_bw
        ProviderId.google -> DrawableResources.ic_google_bw
        ProviderId.odnoklassniki -> DrawableResources.ic_odnoklassniki_bw
        else -> throw Exception("What's the fuck? no social network for $providerId!!!")
    }
}

/**
 * Covers the same three providers as getIconRes. Since the dialog text uses this label, an
 * unsupported provider throws during composition.
 */
@StringRes
fun getLabelRes(providerId: ProviderId): Int {
    return when (providerId) {
        ProviderId.vkontakte -> R.string.settings_login_vk
        ProviderId.google -> R.string.settings_login_google
        ProviderId.odnoklassniki -> R.string.settings_login_class
        else -> throw Exception("What's the fuck? no social network for $providerId!!!")
    }
}
