/*
 * Shows the screen after registration that asks the user to confirm their email. An icon, a title,
 * a message and the address from the view model are centred in the space above two buttons fixed
 * at the bottom. The layout holds no state of its own, and both buttons only call methods on
 * RegistrationViewModel.
 */
package ru.belrolia.composable.settings.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.RegistrationViewModel
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.SettingsTextIcon
import ru.belrolia.radioSp21.compose.views.SettingsText
import ru.belrolia.radioSp21.compose.views.SettingsTextForString
import ru.belrolia.reader.R

@Composable
internal fun SettingsRegistrationSuccess(
    vm: RegistrationViewModel
) {
    // The context is needed to read the raw string template. getString without format arguments
    // keeps the "%s" placeholder, so it can be cut off below. If the template has no "%s",
    // substringBefore returns the whole string.
    val context = LocalContext.current
    ConstraintLayout(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.settings_horizontal_padding),
                vertical = 8.dp
            )
            .background(colorResource(R.color.background_other))
            .fillMaxSize()
    ) {
        // There are two references: the upper content column and the bottom button column. The
        // upper column's bottom edge is linked to the top of the buttons.
        val (photo, actions) = createRefs()
        Column(
            Modifier
                .constrainAs(photo) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(actions.top)
                    // With fillToConstraints, the upper column stretches from the parent's top
                    // down to the button column. Arrangement.Center then centres its children
                    // vertically in that remaining space, whatever the screen height.
                    height = Dimension.fillToConstraints
                },
            Arrangement.Center,
            Alignment.CenterHorizontally
        ) {
            SettingsTextIcon(id = R.drawable.ic_envelope)
            Spacer(Modifier.size(30.dp))
            SettingsText(
                id = R.string.confirm_email_title,
                colorId = R.color.font,
                textAlign = TextAlign.Center,
                style = ComposeFontStyle.Header1
            )
            Spacer(Modifier.size(20.dp))
            // Only the text before the placeholder; the address itself is shown below
            SettingsTextForString(
                text = context.getString(R.string.signin_error_not_confirmed)
                    .substringBefore("%s"),
                colorId = R.color.font,
                textAlign = TextAlign.Center,
                style = ComposeFontStyle.Paragraph1Reg
            )
            // The address is read from vm.email.value when this composable runs, in the primary
            // colour and a medium weight. It is set apart from the message text above it.
            SettingsTextForString(
                text = vm.email.value,
                colorId = R.color.primary,
                textAlign = TextAlign.Center,
                style = ComposeFontStyle.Paragraph1Med
            )
        }
        Column(
            Modifier
                .constrainAs(actions) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The column is pinned only to the bottom and sides, so it keeps its own
                    // height. The upper column takes everything above it.
                    bottom.linkTo(parent.bottom)
                },
            Arrangement.spacedBy(8.dp)
        ) {
            SettingsTextButton(
                modifier = Modifier,
                textId = R.string.view_now,
                enabled = true
            ) {
                // The first button is always enabled and only forwards the tap to vm.close().
                vm.close()
            }
            // The second button uses the primary colour for its text on the screen background
            // colour. A tap calls vm.confirmAccount() and nothing else here.
            SettingsTextButton(
                modifier = Modifier,
                textId = R.string.send_email_again,
                textColorId = R.color.primary,
                bgColorId = R.color.background_other,
                enabled = true,
                onClick = {
                    vm.confirmAccount()
                }
            )
        }
    }
}
