/*
 * Draws text with a Compose Text whose font size follows the app's font-scaling preference, unless
 * the application is set to use default sizes. Two overloads share the same logic: one takes
 * literal text, and the other takes a string resource id plus a fontSetting value that is passed
 * to the scaling call.
 */
package ria.ui.views

import android.app.Application
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.useDefaultFontSize
import org.koin.mp.KoinPlatform.getKoin
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

@Composable
fun RiaViewText(
    fontFamily: FontFamily,
    app: Application,
    modifier: Modifier = Modifier,
    text: String,
    colorId: Int,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: TextAlign = TextAlign.Start
) {
    val defaultFontSize = style.fontSizeDefault
    // With default sizes the style's size is used unchanged, so a fontSizeDefault of 16 becomes
    // 16.sp. Otherwise the preferences, fetched from Koin on every composition, compute the scaled
    // size.
    val fontSize = if (useDefaultFontSize(app)) {
        defaultFontSize.sp
    } else {
        getKoin().get<RiaCorePrefs>().getScaledFontSize(defaultFontSize).sp
    }
    val fontWeight = style.style

    // The style mainly carries includeFontPadding = false. Color, size, weight and family are also
    // passed to Text directly, and explicitly given parameters take precedence over the style's
    // values.
    val textStyle = TextStyle(
        color = colorResource(id = colorId),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        platformStyle = PlatformTextStyle(
            includeFontPadding = false
        )
    )

    Text(
        text = text,
        modifier = modifier,
        color = colorResource(id = colorId),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        style = textStyle
    )
}

@Composable
fun RiaViewText(
    fontFamily: FontFamily,
    app: Application,
    modifier: Modifier = Modifier,
    id: Int,
    colorId: Int,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: TextAlign = TextAlign.Start,
    fontSetting: Float
) {
    val defaultFontSize = style.fontSizeDefault
    val fontSize = if (useDefaultFontSize(app)) {
        defaultFontSize.sp
    } else {
        // This overload differs from the first only in passing fontSetting to getScaledFontSize
        // and in reading the text from a string resource.
        getKoin().get<RiaCorePrefs>().getScaledFontSize(defaultFontSize, fontSetting).sp
    }
    val fontWeight = style.style

    val textStyle = TextStyle(
        color = colorResource(id = colorId),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        platformStyle = PlatformTextStyle(
            includeFontPadding = false
        )
    )

    Text(
        text = stringResource(id = id),
        modifier = modifier,
        color = colorResource(id = colorId),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        style = textStyle
    )
}
