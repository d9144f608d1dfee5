package ru.belrolia.reader5.ui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.AuthHelper;
import com.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentGdprSpCnTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void acceptKeepsTheSession() throws Exception {
        String handshake = new OkHttpClient().newCall(new Request.Builder().url(server.url("/handshake?app_id=test")).build())
                .execute().body().string();
        assertTrue(AuthHelper.setBaseState(handshake));
        assertFalse(AuthHelper.isLoggedIn());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentGdprSpCn consent = new ContentGdprSpCn(activity);
        activity.setContentView(consent);
        shadowOf(Looper.getMainLooper()).idle();
        View cancel = consent.findViewById(ResourceIds.gdpr_cancel_button);
        assertTrue(cancel.getVisibility() == View.GONE);

        consent.findViewById(ResourceIds.gdpr_accept_button).performClick();

        assertTrue(AuthHelper.isLoggedIn());
    }

    @Test
    public void acceptOnTheShownCopyWorksAfterTheViewIsAttachedAgain() throws Exception {
        String handshake = new OkHttpClient().newCall(new Request.Builder().url(server.url("/handshake?app_id=test")).build())
                .execute().body().string();
        assertTrue(AuthHelper.setBaseState(handshake));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        ContentGdprSpCn consent = new ContentGdprSpCn(activity);
        host.addView(consent);
        host.removeView(consent);
        host.addView(consent);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup shown = (ViewGroup) consent.getChildAt(consent.getChildCount() - 1);
        shown.findViewById(ResourceIds.gdpr_accept_button).performClick();

        assertTrue(AuthHelper.isLoggedIn());
    }
}
