package ru.belrolia.composable.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.filterToOne
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ResourceIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.belrolia.reader.R
import ru.belrolia.reader5.activity.MainActivity
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.consts.SettingsFragmentId
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import stub.AccountRoutes
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingsActivityComposableTest {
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

    private fun launch(id: SettingsFragmentId): ActivityScenario<SettingsActivityComposable> =
        ActivityScenario.launch(
            Intent(ApplicationProvider.getApplicationContext(), SettingsActivityComposable::class.java)
                .putExtra("req_code", id.ordinal)
        )

    private fun text(id: Int): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    private fun type(label: Int, value: String) =
        compose.onAllNodesWithText(text(label)).filterToOne(hasSetTextAction()).performTextInput(value)

    private fun press(label: Int) =
        compose.onAllNodesWithText(text(label)).filterToOne(hasClickAction() and !hasSetTextAction()).performClick()

    private fun shown(value: String): Boolean = compose.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty()

    private fun signIn(email: String, password: String): ActivityScenario<SettingsActivityComposable> {
        val scenario = launch(SettingsFragmentId.REQUEST_SIGN_IN)
        if (email.isNotEmpty()) type(R.string.login_text, email)
        type(R.string.password_title, password)
        press(R.string.settings_signin)
        return scenario
    }

    @Test
    fun registerThenSignInShowsTheAccount() {
        launch(SettingsFragmentId.REQUEST_SIGN_UP).use {
            type(R.string.registration_first_name, "Анна")
            type(R.string.registration_second_name, "Иванова")
            type(R.string.login_text, "anna@example.ru")
            type(R.string.password_title, "secret77")
            press(R.string.settings_registration)
            compose.waitUntil(10_000) { shown(text(R.string.confirm_email_title)) }
        }
        KoinPlatform.getKoin().get<UserViewModel>().accountExit()

        signIn("anna@example.ru", "secret77").use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                activity.isFinishing
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        }

        launch(SettingsFragmentId.USER_ACCOUNT).use {
            compose.waitUntil(10_000) { shown("Анна Иванова") }
            assertTrue(shown("anna@example.ru"))
        }
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        KoinPlatform.getKoin().get<UserViewModel>().run {
            userSignup("boris@example.ru", "secret77")
            accountExit()
        }
        signIn("boris@example.ru", "wrong-password").use { scenario ->
            compose.waitUntil(10_000) {
                var message: CharSequence? = null
                scenario.onActivity {
                    message = it.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text
                }
                message == "Неверный e-mail или пароль"
            }
        }
    }

    @Test
    fun holdingTheEyeShowsThePasswordAndACancelledHoldHidesItAgain() {
        launch(SettingsFragmentId.REQUEST_SIGN_IN).use {
            type(R.string.password_title, "secret77")
            val field = compose.onNode(hasSetTextAction() and hasText(text(R.string.password_title)))
            val box = field.fetchSemanticsNode().boundsInRoot
            // The eye icon is drawn over the end of the field.
            val eye = compose.onAllNodes(hasContentDescription("")).fetchSemanticsNodes()
                .map { it.boundsInRoot }.first { box.contains(it.center) }
            field.performTouchInput { down(eye.center - box.topLeft) }
            field.assert(hasText("secret77"))
            field.performTouchInput { cancel() }
            field.assert(hasText("secret77").not())
        }
    }

    @Test
    fun anEmptyEmailIsRefused() {
        signIn("", "secret77").use { scenario ->
            compose.waitForIdle()
            assertEquals(Lifecycle.State.RESUMED, scenario.state)
            assertTrue(AccountRoutes.TOKENS.isEmpty())
        }
    }

    @Test
    fun aLinkedGoogleAccountIsDisconnectedAtOnce() {
        KoinPlatform.getKoin().get<UserViewModel>().run {
            userSignup("gleb@example.ru", "secret77")
            addProvider(ProviderId.google, "google-token")
        }
        launch(SettingsFragmentId.USER_ACCOUNT).use {
            compose.waitUntil(10_000) { AccountRoutes.ACCOUNTS["gleb@example.ru"]!!.providers.isEmpty() }
            assertFalse(shown(text(R.string.settings_login_google)))
        }
    }

    @Test
    fun theMoreTabShowsNoChatSwitchWhileChatNotificationsAreUnsupported() {
        KoinPlatform.getKoin().get<UserViewModel>().userSignup("nina@example.ru", "secret77")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(10_000) {
                var more = false
                scenario.onActivity {
                    more = it.findViewById<View>(ResourceIds.fragment_settings_notifications_id) != null
                    if (!more) it.onSelectedMore()
                }
                more
            }
            compose.waitUntil(10_000) { shown(text(R.string.settings_notifications_title)) }
            assertFalse(shown(text(R.string.settings_notification_chats)))
            // Each switch stands at its row's end, the notifications one as the others.
            val ends = compose.onAllNodes(isToggleable()).fetchSemanticsNodes().map { it.boundsInWindow.right }
            assertEquals(ends.toString(), ends.last(), ends.first(), 1f)
        }
    }
}
