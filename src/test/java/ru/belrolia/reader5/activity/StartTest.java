package ru.belrolia.reader5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.view.View;

import com.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.belrolia.reader5.ui.view.TryToReloadView;
import ru.belrolia.riadata.informer.Breaking;
import stub.StubServer;

/** Start: the splash loads the base state and opens the main screen; without a server it offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    static Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void splashWithServerUpOpensMainActivity() throws Exception {
        server = StubServer.app().start(0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> nextStarted() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashWithServerDownShowsRetryAndTapRetries() throws Exception {
        System.setProperty("inosmi.server", "http://127.0.0.1:9");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TryToReloadView retry = controller.get().findViewById(ResourceIds.splash_try_repeat);
        await(() -> retry.getVisibility() == View.VISIBLE);

        server = StubServer.app().start(0);
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        await(() -> nextStarted() != null);
        assertNotNull(nextStarted().getComponent());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void breakingNewsExtraOpensItsArticle() throws Exception {
        server = StubServer.app().start(0);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BreakingObject", new Breaking("1003", "inosmi", "Фестиваль", "https://news.example/a", "1797489200"));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        await(() -> nextStarted() != null);
        Intent open = nextStarted();
        assertEquals("ru.belrolia.inosmi.articles.view.InosmiArticlesActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_one_article", false));
        assertEquals("1003", open.getStringExtra("ArticleId"));
        assertEquals("inosmi", open.getStringExtra("Issuer"));
        assertEquals("1797489200", open.getStringExtra("PublishedAt"));
    }
}
