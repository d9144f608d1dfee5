/*
 * Lays out a two-line title as a top-aligned column: an optional header line, then a paragraph
 * line in the secondary font colour. Each line gets its own contentDescription from SemanticIds.
 * The column's horizontal alignment also decides how the second line's text is aligned.
 */
package ru.belrolia.radioSp21.compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

import com.R
import com.SemanticIds
import ria.ui.views.styles.ComposeFontStyle

@Composable
fun SettingsViewMainTitle(
    horizontalAlignment: Alignment.Horizontal,
    firstText: String?,
    secondText: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment
    ) {
        // When firstText is null, the header is skipped and the second line moves to the top of
        // the column.
        firstText?.let {
            SettingsTextForString(
                modifier = Modifier.semantics { contentDescription = SemanticIds.firstTextAccount },
                text = it,
                style = ComposeFontStyle.Header2
            )
        }

        // Only Alignment.End gives end-aligned text. Start, CenterHorizontally and any other
        // alignment all fall back to TextAlign.Start, so wrapped lines in a centred column are
        // still start-aligned inside the text's box.
        SettingsTextForString(
            modifier = Modifier.semantics { contentDescription = SemanticIds.secondTextAccount },
            text = secondText,
            colorId = R.color.secondary_font,
            style = ComposeFontStyle.Paragraph2Reg,
            textAlign = if (horizontalAlignment == Alignment.End) {
                TextAlign.End
            } else {
                TextAlign.Start
            }
        )
    }
}
