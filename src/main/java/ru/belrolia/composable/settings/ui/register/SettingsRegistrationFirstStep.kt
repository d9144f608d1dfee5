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

import ru.belrolia.composable.settings.ui.agreementAndRules.UserAgreementAndCommentingRulesHyperText
import ru.belrolia.radioSp21.compose.ButtonForSettings
import ru.belrolia.radioSp21.compose.edittext.TextEditEmailForSettings
import ru.belrolia.radioSp21.compose.edittext.TextEditNameForSettings
import ru.belrolia.radioSp21.compose.edittext.TextEditPasswordForSettings
import ru.belrolia.reader.R

@Composable
fun SettingsRegistrationFirstStep(
    vm: RegistrationViewModel, vm2: SettingsScope
) {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()

    ConstraintLayout(
        modifier = Modifier
            .background(colorResource(id = R.color.background_other))
            .fillMaxSize()
    ) {
        val (fields, bottomRef) = createRefs()

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .constrainAs(fields) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(bottomRef.top)
                    // The column fills exactly the space between the top and the button, so the
                    // fields scroll above the button and never run under it.
                    height = Dimension.fillToConstraints
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextEditNameForSettings(
                hintResId = R.string.registration_first_name,
                data = vm.firstName
            )
            TextEditNameForSettings(
                hintResId = R.string.registration_second_name,
                data = vm.secondName
            )
            TextEditEmailForSettings(
                hintResId = R.string.login_text,
                data = vm.email
            )
            // The error state uses the same flag that disables the button, so the password hint
            // shows as an error whenever the button is disabled.
            TextEditPasswordForSettings(
                hintResId = R.string.password_title,
                data = vm.password,
                hintTextValidResId = R.string.settings_password_new_rules,
                showError = !vm.isDataValid
            )
            UserAgreementAndCommentingRulesHyperText(
                subscriptionSource = vm2,
                buttonResId = R.string.settings_registration
            )
            // Adds 100dp of empty space after the agreement text at the end of the scrolling
            // content.
            Spacer(
                modifier = Modifier
                    .height(100.dp)
            )
        }
        // The button sits outside the scrolling column and stays pinned to the bottom. It is
        // enabled only while vm.isDataValid holds, so registration() can't be triggered from here
        // otherwise.
        ButtonForSettings(
            modifier = Modifier
                .padding(bottom = bottomButtonPadding)
                .constrainAs(bottomRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            text = R.string.settings_registration,
            enabled = vm.isDataValid,
            onClick = {
                vm.registration()
            }
        )
    }
}
