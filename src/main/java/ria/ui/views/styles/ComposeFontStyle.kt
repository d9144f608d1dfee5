package ria.ui.views.styles

import androidx.compose.ui.text.font.FontWeight

/** The text styles of the Compose screens: base size in sp (before the font setting) and weight. */
enum class ComposeFontStyle(val fontSizeDefault: Int, val style: FontWeight) {
    Header1(24, FontWeight.Bold),
    Header2(22, FontWeight.Bold),
    Header3(20, FontWeight.Bold),
    Header4(18, FontWeight.Bold),
    Paragraph1Reg(16, FontWeight.Normal),
    Paragraph1Med(16, FontWeight.Medium),
    Paragraph2Reg(14, FontWeight.Normal),
    Paragraph3Reg(12, FontWeight.Normal)
}
