/*
 * Renders a screen that shows an envelope icon, a title, a confirmation text and email address
 * taken from the view model, and two action buttons. A ConstraintLayout places a centered text
 * column above a button column pinned to the bottom. All content comes from
 * SettingsRecoverPasswordViewModel, and both buttons call back into it: one calls close(), the
 * other calls recoverPassword().
 */
package ru.belrolia.composable.settings.ui.recovery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.ColorResources2 as Colors
import com.Dimens
import com.DrawableResources as Drawables
import com.SettingsRecoverPasswordViewModel

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.SettingsTextIcon
import ru.belrolia.radioSp21.compose.views.SettingsText
import ru.belrolia.radioSp21.compose.views.SettingsTextForString
import ru.belrolia.reader.R

@Composable
fun SettingsRecoverPasswordSuccess(vm: SettingsRecoverPasswordViewModel) {
    // Padding is applied before background, so the outer margin (settings horizontal padding, 8.dp
    // vertically) stays outside the coloured area.
    ConstraintLayout(
        Modifier
            .padding(
                dimensionResource(id = Dimens.settings_horizontal_padding),
                8.dp
            )
            .background(colorResource(id = Colors.background_other))
            .fillMaxWidth()
    ) {
        // topRef is the text column and bottomRef the button column; the top column's constraints
        // refer to bottomRef, so both refs must exist before either constrainAs block runs.
        val (topRef, bottomRef) = createRefs()

        Column(
            modifier = Modifier.constrainAs(topRef) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                // With both top and bottom linked, the top column sits centered in the space
                // between the parent top and the button column.
                bottom.linkTo(bottomRef.top)
                // wrapContent keeps the column at its content height, so the centering above
                // decides its position rather than stretching it to fill the gap.
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SettingsTextIcon(id = Drawables.ic_envelope)
            Spacer(Modifier.height(30.dp))

            SettingsText(
                id = R.string.confirm_email_title,
                colorId = Colors.font,
                style = ComposeFontStyle.Header1,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))

            SettingsTextForString(
                text = vm.getConfirmEmailText(),
                colorId = Colors.font,
                style = ComposeFontStyle.Paragraph1Reg,
                textAlign = TextAlign.Center
            )

            // The address is read through value when this composable runs and is drawn in the
            // primary colour with medium weight, set apart from the regular paragraph above.
            SettingsTextForString(
                text = vm.getEmail().value,
                colorId = Colors.primary,
                style = ComposeFontStyle.Paragraph1Med,
                textAlign = TextAlign.Center
            )
        }

        Column(
            modifier = Modifier.constrainAs(bottomRef) {
                // No top constraint, so this column keeps its content height and hugs the parent
                // bottom.
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            SettingsTextButton(
                modifier = Modifier,
                textId = R.string.view_now,
                enabled = true,
                onClick = { vm.close() }
            )
            // The secondary button inverts the styling (primary text on the background colour) and
            // calls recoverPassword() on the view model again.
            SettingsTextButton(
                modifier = Modifier,
                textId = R.string.send_email_again,
                textColorId = Colors.primary,
                bgColorId = Colors.background_other,
                enabled = true,
                onClick = { vm.recoverPassword() }
            )
        }

    }
}
