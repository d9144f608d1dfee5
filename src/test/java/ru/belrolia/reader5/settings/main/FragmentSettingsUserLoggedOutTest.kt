package ru.belrolia.reader5.settings.main

import android.os.Looper
import com.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.belrolia.reader.R
import ru.belrolia.reader5.settings.BestSettingsActivity

@RunWith(RobolectricTestRunner::class)
class FragmentSettingsUserLoggedOutTest {
    @Test
    fun signInRowOpensTheSheetWhoseLoginButtonOpensSignIn() {
        val activity = Robolectric.buildActivity(BestSettingsActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .replace(ResourceIds.settings, FragmentSettingsUserLoggedOut()).commitNow()
        activity.findViewById<android.view.View>(R.id.loginSignInContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = activity.supportFragmentManager.findFragmentByTag(DialogSignInSignUp.TAG) as DialogSignInSignUp
        assertTrue(sheet.dialog!!.isShowing)
        sheet.requireView().findViewById<android.view.View>(R.id.loginButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BestSettingsActivity::class.java.name, next.component!!.className)
        assertEquals(1027, next.getIntExtra("view_id", 0))
    }
}
