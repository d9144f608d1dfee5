package ru.belrolia.reader4.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.support.CountryHelper;
import app.support.TokenStore;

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

/** The older consent view: a changed terms version is announced, and accepting keeps the new one for the country. */
@RunWith(RobolectricTestRunner.class)
public class GdprViewTest {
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
    public void changedTermsAreAnnouncedAndAcceptingKeepsTheNewVersion() throws Exception {
        AuthHelper.setBaseState(new OkHttpClient().newCall(new Request.Builder().url(server.url("/handshake?app_id=test")).build())
                .execute().body().string());
        String country = CountryHelper.getCountry();
        TokenStore.setAcceptedVersion(country, "0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprView gdpr = new GdprView(activity, true);
        activity.setContentView(gdpr);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gdpr.findViewById(ResourceIds.gdpr_title_text).getVisibility());

        gdpr.findViewById(ResourceIds.gdpr_accept_button).performClick();

        assertEquals(AuthHelper.getGdprInfo().getVersion(), TokenStore.getAcceptedVersion(country));
    }
}
