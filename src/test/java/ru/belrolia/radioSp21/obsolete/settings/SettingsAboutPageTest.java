package ru.belrolia.radioSp21.obsolete.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.AuthHelper;
import com.ResourceIds;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutPageTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aboutPageShowsTheServersText() throws Exception {
        AuthHelper.setBaseState(new OkHttpClient().newCall(new Request.Builder().url(server.url("/handshake?app_id=test")).build())
                .execute().body().string());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SputnikSettingsActivity21.class)
                .putExtra("req_code", ResourceIds.settingsAboutMenuButton);
        SputnikSettingsActivity21 activity = Robolectric.buildActivity(SputnikSettingsActivity21.class, intent).setup().get();
        WebView web = find(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        for (int i = 0; i < 300 && shadow.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<p>Страница «about»</p>"));
    }

    @Test
    public void aboutPageShowsTheTextWhenTheScreenStopsWhileItLoads() throws Exception {
        CountDownLatch stopped = new CountDownLatch(1);
        server.route("/pages/", (r, s) -> {
            stopped.await();
            return null;
        });
        AuthHelper.setBaseState(new OkHttpClient().newCall(new Request.Builder().url(server.url("/handshake?app_id=test")).build())
                .execute().body().string());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SputnikSettingsActivity21.class)
                .putExtra("req_code", ResourceIds.settingsAboutMenuButton);
        ActivityController<SputnikSettingsActivity21> screen = Robolectric.buildActivity(SputnikSettingsActivity21.class, intent).setup();
        screen.pause().stop();
        stopped.countDown();
        screen.start().resume();
        ShadowWebView shadow = shadowOf(find(screen.get().getWindow().getDecorView()));
        for (int i = 0; i < 100 && shadow.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadow.getLastLoadDataWithBaseURL() != null);
    }
}
