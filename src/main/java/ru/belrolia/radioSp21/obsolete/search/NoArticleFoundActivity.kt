/*
 * Shows a centred empty-state screen: a placeholder image, the article_empty message and, only
 * when a URL is given, a bordered label that passes that URL to a callback when tapped.
 * ActivityContent holds no state of its own. All input comes through its parameters, and a tap
 * does nothing unless onBtnClick is set. NoArticleFoundActivity installs its Compose content in
 * onCreate.
 */
package ru.belrolia.radioSp21.obsolete.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.ColorResources
import com.DrawableResources

import ria.ui.views.styles.ComposeFontStyle

import ru.belrolia.radioSp21.compose.views.SettingsTextForString
import ru.belrolia.reader.R

@Composable
fun ActivityContent(articleUrl: String? = null, modifier: Modifier = Modifier, onBtnClick: ((String) -> Unit)? = null) {
    // The caller's modifier is applied first, then the box fills all available space and paints
    // bg_primary behind the centred column.
    Box(modifier.fillMaxSize().background(colorResource(ColorResources.bg_primary))) {
        // Children are stacked with 12dp gaps and centred horizontally, and the column itself is
        // centred in the box.
        Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(id = DrawableResources.ic_placeholder_cloud), contentDescription = "")
            SettingsTextForString(text = stringResource(R.string.article_empty), style = ComposeFontStyle.Header3, colorId = ColorResources.label_primary)
            // With a null articleUrl the label is not composed at all, so onBtnClick is never
            // reached. Because clickable comes after padding in the chain, only the area inside
            // the 8dp padding reacts to taps, not the bordered ring around it.
            articleUrl?.let { url ->
                SettingsTextForString(modifier = Modifier.border(1.dp, colorResource(ColorResources.tint_primary), RoundedCornerShape(4.dp)).padding(8.dp).clickable { onBtnClick?.invoke(url) }, text = stringResource(R.string.open_in_safari), style = ComposeFontStyle.Paragraph1Reg, colorId = ColorResources.tint_primary)
            }
        }
    }
}

/** Shown for an article that can't be found: the message, and its link (extra "url") to open in the browser. */
class NoArticleFoundActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set after super.onCreate. It is set again on every creation, including
        // recreation, because onCreate runs again then.
        setContent(content = `ComposableSingletons$NoArticleFoundActivityKt`.getLambda3())
    }
}
