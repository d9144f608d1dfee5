package ru.belrolia.radioSp21.obsolete.search

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.belrolia.reader.R

@RunWith(RobolectricTestRunner::class)
class NoArticleFoundActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theButtonOpensTheMissingArticlesLinkInTheBrowser() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, NoArticleFoundActivity::class.java).putExtra("url", "https://news.example/world/9.html")
        ActivityScenario.launch<NoArticleFoundActivity>(intent).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.open_in_safari)).performClick()
            scenario.onActivity { activity ->
                val next = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, next.action)
                assertEquals("https://news.example/world/9.html", next.dataString)
            }
        }
    }
}
