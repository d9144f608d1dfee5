/*
 * Shows the first registration step: a scrollable column of first name, last name, email and
 * password fields plus the agreement text, above a registration button pinned to the bottom of the
 * screen. Each field reads its text from the RegistrationViewModel. The single vm.isDataValid flag
 * both shows the password rules error and enables the button. The button calls vm.signUp(). The
 * SettingsScope is only passed on to the agreement text view.
 */
package ru.belrolia.composable.settings.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.RegistrationViewModel
import com.SettingsScope
import com.bottomButtonPadding

import ru.belrolia.composable.settings.ui.agreementAndRules.UserAgreementAndCommentingRulesHyperTextView
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail
import ru.belrolia.radioSp21.compose.edittext.TextEditName
import ru.belrolia.radioSp21.compose.edittext.TextEditPassword
import ru.belrolia.reader.R

@Composable
fun SettingsRegistrationFirstStep(
    vm: RegistrationViewModel, vm2: SettingsScope
) {
    // Remembered so the column keeps its scroll position across recompositions.
    val scrollState = rememberScrollState()

    ConstraintLayout(
        modifier = Modifier
            .background(colorResource(id = R.color.background_other))
            .fillMaxSize()
    ) {
        // Two references: the field column sits above the button, which is tied to the parent's
        // bottom.
        val (fields, bottomRef) = createRefs()

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .constrainAs(fields) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Ending the column at the button's top keeps scrolled content from passing
                    // under the button.
                    bottom.linkTo(bottomRef.top)
                    // Stretches the column to fill the space between the parent's top and the
                    // button, so the column scrolls inside that area.
                    height = Dimension.fillToConstraints
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextEditName(
                labelResId = R.string.registration_first_name,
                text = vm.firstName
            )
            TextEditName(
                labelResId = R.string.registration_second_name,
                text = vm.lastName
            )
            TextEditEmail(
                labelResId = R.string.login_text,
                text = vm.email
            )
            // The password rules message shows whenever vm.isDataValid is false, which is the same
            // flag that disables the button below.
            TextEditPassword(
                labelResId = R.string.password_title,
                text = vm.password,
                errResId = R.string.settings_password_new_rules,
                showError = !vm.isDataValid
            )
            UserAgreementAndCommentingRulesHyperTextView(
                vm = vm2,
                id = R.string.settings_registration
            )
            // Adds 100 dp of blank space after the agreement text at the end of the scrollable
            // content.
            Spacer(
                modifier = Modifier
                    .height(100.dp)
            )
        }
        // Linking both start and end to the parent centres the button horizontally. The button
        // stays disabled until vm.isDataValid is true, and a click calls vm.signUp().
        SettingsTextButton(
            modifier = Modifier
                .padding(bottom = bottomButtonPadding)
                .constrainAs(bottomRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            textId = R.string.settings_registration,
            enabled = vm.isDataValid,
            onClick = {
                vm.signUp()
            }
        )
    }
}
