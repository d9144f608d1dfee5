package ru.belrolia.reader5.settings.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.ResourceIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.belrolia.reader.R
import ru.belrolia.reader5.settings.BestSettingsActivity
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import stub.AccountRoutes
import stub.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FragmentSettingsAccountDetailsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.app().start(0)
        KoinPlatform.getKoin().get<UserViewModel>().run {
            userSignup("vera@example.ru", "secret77")
            addProvider(ProviderId.vkontakte, "vk-token")
        }
    }

    @After
    fun stop() {
        server.shutdown()
    }

    private fun account() = AccountRoutes.ACCOUNTS["vera@example.ru"]

    private fun open(): BestSettingsActivity = Robolectric.buildActivity(
        BestSettingsActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), BestSettingsActivity::class.java)
            .putExtra("view_id", ResourceIds.accountDetailsBtn)
    ).setup().get()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    @Test
    fun aLinkedNetworkIsShownAndDisconnected() {
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.vkButton).visibility == View.VISIBLE }
        click(activity, R.id.vkButton)
        confirm()
        waitFor { account()!!.providers.isEmpty() }
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServer() {
        val activity = open()
        click(activity, R.id.deleteAccountButton)
        confirm()
        waitFor { account() == null }
    }

    @Test
    fun aPickedPhotoBecomesTheAvatar() {
        val photo = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "me.png")
        photo.writeBytes(byteArrayOf(1, 2, 3, 4))
        val activity = open()
        waitFor { activity.findViewById<View>(ResourceIds.accountDetailsBtn).hasOnClickListeners() }
        click(activity, ResourceIds.accountDetailsBtn)
        val sheet = activity.supportFragmentManager.findFragmentByTag(DialogChoosePhotoAvatar.TAG)!!
        sheet.requireView().findViewById<View>(R.id.choosePhotoButton).performClick()

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { account()!!.avatar?.size == 4 }
    }
}
