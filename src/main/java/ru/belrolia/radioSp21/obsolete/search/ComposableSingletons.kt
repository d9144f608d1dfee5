/*
 * Builds a screen from three composable lambdas kept in mutable fields. lambda3 lays out a
 * Scaffold whose top bar takes lambda1 as its title and lambda2 as the back icon, and whose body
 * hands the host activity's "url" extra to ActivityContent. The back button finishes the activity
 * found from the current context.
 */
package ru.belrolia.radioSp21.obsolete.search

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.IntentUtils
import com.R
import com.findActivity

internal object `ComposableSingletons$NoArticleFoundActivityKt` {

    // Empty title of the top app bar.
    @JvmField
    var lambda1: @Composable () -> Unit = {
    }

    @JvmField
    var lambda2: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, "ArrowBack")
    }

    /**
     * The context is read once per composition and captured by both click handlers.
     */
    @JvmField
    var lambda3: @Composable () -> Unit = {
        val context = LocalContext.current
        Scaffold(
            topBar = {
                val bgSecondaryColor = colorResource(R.color.bg_secondary)
                val labelPrimaryColor = colorResource(R.color.label_primary)
                TopAppBar(
                    title = getLambda1(),
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                findActivity(context)?.finish()
                            },
                            content = getLambda2()
                        )
                    },
                    backgroundColor = bgSecondaryColor,
                    contentColor = labelPrimaryColor
                )
            }
        ) { innerPadding ->
            // The link of the missing article is passed to the activity as the "url" extra.
            val url = findActivity(context)?.intent?.getStringExtra("url")
            // Applying innerPadding keeps the body from being drawn under the top bar.
            val padding = Modifier.padding(innerPadding)
            // url is null when no activity is found or the extra is absent, and is passed on
            // unchanged. Links reported back open through IntentUtils with the same context.
            ActivityContent(url, padding) {
                IntentUtils.openUrl(context, it)
            }
        }
    }

    /**
     * The getters read the fields at call time, so reassigning a field changes what the next
     * recomposition uses.
     */
    fun getLambda1(): @Composable () -> Unit {
        return lambda1
    }

    fun getLambda2(): @Composable () -> Unit {
        return lambda2
    }

    fun getLambda3(): @Composable () -> Unit {
        return lambda3
    }
}
