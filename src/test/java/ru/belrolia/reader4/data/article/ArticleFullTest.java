package ru.belrolia.reader4.data.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ArticleLoader;
import com.BaseStateLoadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.article.body.SeparatorItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.CallbackEvent;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleFullTest {
    private StubServer server;
    private CallbackEvent got;

    public void onEvent(CallbackEvent event) {
        got = event;
    }

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
        BaseStateLoadTask task = new BaseStateLoadTask(new BaseStateEvent());
        task.executeOnThreadCustomExecutor("test");
        task.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private CallbackEvent await() throws InterruptedException {
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void loadedArticleIsStoredAndItsBodyBuilt() throws Exception {
        ArticleLoader.getInstance().load("1001", "inosmi", "", false, new CallbackEvent(7L));
        assertEquals(0, await().getErrorCode());

        ArticleFull article = ApiEngineHelper.getInstance().getArticle(ReaderApp.getInstance(), "inosmi", "1001");
        ArrayList<IBodyItem> body = article.getBody();
        assertEquals("Цены на газ снова растут", ((HeadlineBodyItem) body.get(0)).getTitle());
        assertEquals("Financial Times", ((HeadlineBodyItem) body.get(0)).getPublisher().getTitle());
        assertTrue(body.stream().anyMatch(i -> i instanceof LeadBodyItem));
        int tags = -1;
        for (int i = 0; i < body.size(); i++) {
            if (body.get(i) instanceof TagsBodyItem) {
                tags = i;
            }
        }
        // The publisher follows the tags, and separators wrap both.
        assertTrue(body.get(tags - 1) instanceof SeparatorItem);
        assertTrue(body.get(tags + 1) instanceof SeparatorItem);
        assertTrue(body.get(tags + 2) instanceof Publisher);
        assertTrue(body.get(tags + 3) instanceof SeparatorItem);
        assertTrue(body.get(body.size() - 1) instanceof ReactionsBodyItem);
        assertNotNull(article.getAriaModel());
    }

    @Test
    public void missingArticleReportsTheFailure() throws Exception {
        ArticleLoader.getInstance().load("9999", "inosmi", "https://news.example/x.html", false, new CallbackEvent(8L, true));
        assertEquals(404, await().getErrorCode());
    }
}
