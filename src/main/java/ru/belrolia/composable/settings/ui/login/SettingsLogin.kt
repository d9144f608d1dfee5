/*
 * Builds the login screen as one vertically scrolling column: email and password fields filled
 * from the view model, agreement text, a sign-in button, a restore-password button and, when the
 * feature allows, social provider buttons. The single result of vm.isDataValid() drives two
 * things: the password error and whether sign-in is enabled. So the error message appears exactly
 * when sign-in is disabled. Each button callback forwards to a view model method, and vm2 only
 * feeds the agreement text.
 */
package ru.belrolia.composable.settings.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.SettingsLoginViewModel
import com.SettingsScope
import com.ColorResources
import com.SocialLoginFeature
import com.TestTags

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.composable.settings.ui.agreementAndRules.UserAgreementAndCommentingRulesHyperTextView
import ru.belrolia.composable.settings.ui.views.button.ButtonLoginWIthSocialNetwork
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail
import ru.belrolia.radioSp21.compose.edittext.TextEditPassword
import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.consts.ProviderId

/**
 * The opt-in is needed for testTagsAsResourceId, which is experimental in Compose UI.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SettingsLogin(vm: SettingsLoginViewModel, vm2: SettingsScope) {
    // Remembered so the scroll position survives recomposition when view model values change.
    val vScrollState = rememberScrollState()
    // testTagsAsResourceId exposes the test tags set on descendants as resource IDs, so UI
    // automation tools outside Compose can find the buttons.
    Column(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .background(colorResource(id = ColorResources.background_other))
            .verticalScroll(vScrollState),
        horizontalAlignment = CenterHorizontally
    ) {
        TextEditEmail(
            labelResId = R.string.login_text,
            text = vm.getLogin()
        )
        // showError is the negation of the same check that enables sign-in below.
        TextEditPassword(
            labelResId = R.string.password_title,
            text = vm.getPassword(),
            errResId = R.string.settings_password_new_rules,
            showError = !vm.isDataValid()
        )
        Spacer(modifier = Modifier.size(8.dp))
        // Receives the same string resource as the sign-in button below.
        UserAgreementAndCommentingRulesHyperTextView(vm2, R.string.settings_signin)
        SettingsTextButton(
            modifier = Modifier
                .semantics { testTag = TestTags.settingsSignin }
                .padding(top = 20.dp),
            textId = R.string.settings_signin,
            enabled = vm.isDataValid(),
            onClick = { vm.loginWithPassword() }
        )
        // This button has no enabled condition, so password recovery can be opened whatever the
        // field contents.
        SettingsTextButton(
            modifier = Modifier
                .semantics { testTag = TestTags.restorePassword },
            textId = R.string.restore_password,
            textColorId = ColorResources.primary,
            bgColorId = ColorResources.background_other,
            fontStyle = ComposeFontStyle.Paragraph2Reg,
            onClick = { vm.openRecoverPassword() }
        )
        // Social network sign-in buttons are shown only when the feature is available
        if (SocialLoginFeature.isEnabled()) {
            // The ProviderId given for display must match the one passed to loginWithProvider. A
            // new provider needs both, plus its own test tag.
            ButtonLoginWIthSocialNetwork(
                ProviderId.vkontakte,
                modifier = Modifier.semantics { testTag = TestTags.vk }
            ) { vm.loginWithProvider(ProviderId.vkontakte) }
            ButtonLoginWIthSocialNetwork(
                ProviderId.odnoklassniki,
                modifier = Modifier.semantics { testTag = TestTags.odnoklassniki }
            ) { vm.loginWithProvider(ProviderId.odnoklassniki) }
        }
    }
}
