/*
 * Shows HTML content in a padded column by wrapping a classic TextView in Compose.
 * UserAgreementAndCommentingRulesHyperTextView hands its SettingsScope to rootView, which passes
 * vm.html to HtmlText for rendering.
 */
package ru.belrolia.composable.settings.ui.agreementAndRules

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.R
import com.SettingsScope

@Composable
fun HtmlText(
    modifier: Modifier = Modifier,
    html: String
) {
    // The factory builds the TextView once and makes links tappable through LinkMovementMethod.
    // The update block re-parses html whenever it runs with a new value, in compact mode, which
    // separates block elements with single line breaks.
    AndroidView(
        modifier = modifier,
        factory = {
            context -> TextView(context).apply {
                movementMethod = LinkMovementMethod.getInstance()
                setLinksClickable(true)
            }
        },
        update = {
            it.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}

@Composable
fun UserAgreementAndCommentingRulesHyperTextView(
    vm: SettingsScope,
    id: Int
) {
    rootView(id, vm)
}

@Composable
private fun rootView(id: Int, vm: SettingsScope) {

    // Only horizontal padding is applied, from the settings_horizontal_padding dimension. Inside
    // it, the text fills the remaining width and grows to the height of its content.
    Column(
       modifier = Modifier
           .padding(horizontal = dimensionResource(id = R.dimen.settings_horizontal_padding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

    ) {
        HtmlText(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            html = vm.html
        )
    }
}
