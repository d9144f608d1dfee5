/*
 * Provides two composable lambdas for a decor settings screen. The first gets settings state from
 * rememberDecorSettings, which is passed the SplashActivity class. It lays out three switch rows
 * in a centered column, inside a full-width box whose horizontal padding comes from a dimension
 * resource. The second wraps the first in MaterialTheme. The getters return the stored instances.
 */
package ru.belrolia.composable.settings.ui.decor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.SettingsDecorViewModel
import com.Dimens
import com.DrawableResources as Drawables
import com.rememberDecorSettings

import ru.belrolia.radioSp21.compose.views.SettingsViewSwitchRow
import ru.belrolia.reader.R
import ru.belrolia.reader5.activity.SplashActivity

object `ComposableSingletons$FragmentSettingsDecorKt` {

    // Switch rows for the black theme, image loading and viewed articles settings
    @JvmField
    val lambda1: @Composable () -> Unit = {
        val scope: SettingsDecorViewModel = rememberDecorSettings(SplashActivity::class.java)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(Dimens.settings_horizontal_padding))
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Each row is given a state object from scope, a title string id and an icon
                // drawable id. Rows appear on screen in call order: black theme, image loading,
                // then viewed articles.
                SettingsViewSwitchRow(
                    scope.isDarkMode,
                    R.string.settings_black_theme,
                    Drawables.ic_brightness_dark_mode_dark
                )
                SettingsViewSwitchRow(
                    scope.isLoadingImage,
                    R.string.setting_name_load_images,
                    Drawables.loading_image
                )
                SettingsViewSwitchRow(
                    scope.usingViewedArticlesMode,
                    R.string.setting_name_viewed_articles,
                    Drawables.settings_viewed_articles
                )
            }
        }
    }

    /**
     * Hosts should use this lambda rather than lambda1, so that the rows run inside MaterialTheme
     * and pick up its theme values.
     */
    @JvmField
    val lambda2: @Composable () -> Unit = {
        MaterialTheme(content = lambda1)
    }

    /**
     * Returns the same field value every time; no new lambda is built.
     */
    fun getLambda1(): @Composable () -> Unit {
        return lambda1
    }

    fun getLambda2(): @Composable () -> Unit {
        return lambda2
    }
}
