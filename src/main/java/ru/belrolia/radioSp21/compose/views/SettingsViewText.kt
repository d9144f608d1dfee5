/*
 * Text composables for settings screens. Every variant ends in ria.ui.views.RiaViewText, with a
 * font family derived from the given style and the ReaderApp instance. SettingsText resolves a
 * string resource and hands the result to SettingsTextForString, while SettingsTextWithSize passes
 * the resource id and a fontSetting straight through.
 */
package ru.belrolia.radioSp21.compose.views

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.ColorResources
import com.FontStyleHelper

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.reader4.ReaderApp

@Composable
fun SettingsText(
    modifier: Modifier = Modifier,
    @StringRes id: Int,
    colorId: Int = ColorResources.font,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: TextAlign = TextAlign.Start
){
    // The resource is resolved during composition, so the string passed on is already final text.
    SettingsTextForString(
        modifier = modifier,
        text = stringResource(id = id),
        colorId = colorId,
        style = style,
        textAlign = textAlign
    )
}

@Composable
fun SettingsTextForString(
    modifier: Modifier = Modifier,
    text: String,
    colorId: Int = ColorResources.font,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: TextAlign = TextAlign.Start){
    // The font family is computed from the same style that is passed as style, so the two always
    // agree.
    ria.ui.views.RiaViewText(
        fontFamily = FontStyleHelper.fontFamily(style = style),
        app = ReaderApp.getInstance(),
        modifier = modifier,
        text = text,
        colorId = colorId,
        style = style,
        textAlign = textAlign
    )
}

@Composable
fun SettingsTextWithSize(
    modifier: Modifier = Modifier,
    @StringRes id: Int,
    colorId: Int = ColorResources.font,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: TextAlign = TextAlign.Start,
    fontSetting: Float
) {
    // Passes the raw id rather than a resolved string, together with fontSetting.
    ria.ui.views.RiaViewText(
        fontFamily = FontStyleHelper.fontFamily(style = style),
        app = ReaderApp.getInstance(),
        modifier = modifier,
        id = id,
        colorId = colorId,
        style = style,
        textAlign = textAlign,
        fontSetting = fontSetting
    )
}
