package ru.belrolia.radioSp21.obsolete.settings

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.AuthHelper
import com.ResourceIds
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.belrolia.reader.R
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import stub.AccountRoutes
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class SputnikSettingsActivity21Test {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.app().start(0)
    }

    @After
    fun stop() {
        server.shutdown()
    }

    private fun launch(screen: Int): ActivityScenario<SputnikSettingsActivity21> =
        ActivityScenario.launch(
            Intent(ApplicationProvider.getApplicationContext(), SputnikSettingsActivity21::class.java)
                .putExtra("req_code", screen)
        )

    private fun text(id: Int): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    private fun prefs(): RiaCorePrefs = KoinPlatform.getKoin().get()

    @Test
    fun fontSizePersistsAndScalesTheText() {
        launch(ResourceIds.fontChangeButton).use {
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
            compose.waitUntil(5_000) {
                shadowOf(Looper.getMainLooper()).idle()
                prefs().riaFont == 3f
            }
        }
        assertTrue(prefs().getScaledFontSize(16) > 16f)
    }

    @Test
    fun darkThemePersistsAndApplies() {
        launch(0).use {
            compose.onAllNodes(isToggleable() and hasAnySibling(hasText(text(R.string.settings_black_theme))))
                .onFirst().performClick()
            compose.waitUntil(5_000) { prefs().isDarkMode }
        }
        launch(0).use { scenario ->
            scenario.onActivity { assertEquals(AppCompatDelegate.MODE_NIGHT_YES, it.delegate.localNightMode) }
        }
    }

    @Test
    fun mainScreenKeepsItsTitleWhenRecreated() {
        launch(0).use { scenario ->
            var title = ""
            scenario.onActivity { title = it.title.toString() }
            scenario.recreate()
            scenario.onActivity { assertEquals(title, it.title.toString()) }
        }
    }

    @Test
    fun feedbackReachesTheServer() {
        val handshake = OkHttpClient().newCall(Request.Builder().url(server.url("/handshake?app_id=test")).build())
            .execute().body!!.string()
        AuthHelper.setBaseState(handshake)
        launch(ResourceIds.settingsSupportMenuButton).use {
            compose.onAllNodesWithText(text(R.string.login_text)).filterToOne(hasSetTextAction())
                .performTextInput("reader@example.ru")
            compose.onAllNodesWithText(text(R.string.settings_feedback)).filterToOne(hasSetTextAction())
                .performTextInput("Не открывается статья")
            compose.onAllNodesWithText(text(R.string.settings_feedback)).filterToOne(hasClickAction() and !hasSetTextAction())
                .performClick()
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                ShadowToast.getTextOfLatestToast() == text(R.string.settings_feedback_successful)
            }
        }
        assertEquals("Не открывается статья", AccountRoutes.FEEDBACK[0].get("text").asString)
    }
}
