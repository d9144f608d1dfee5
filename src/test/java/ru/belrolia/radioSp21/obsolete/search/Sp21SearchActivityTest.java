package ru.belrolia.radioSp21.obsolete.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseStateLoadTask;
import com.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader5.adapter.FeedAdapter;
import stub.DataSet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Sp21SearchActivityTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static List<String> titles(Sp21SearchActivity activity) {
        FeedAdapter adapter = (FeedAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ArticleShort) {
                out.add(((ArticleShort) adapter.getItem(i)).getTitle().replace("\u00A0", ""));
            }
        }
        return out;
    }

    @Test
    public void aQueryShowsTheMatchingArticles() throws Exception {
        server = StubServer.app().start(0);
        BaseStateLoadTask task = new BaseStateLoadTask(new BaseStateEvent());
        task.executeOnThreadCustomExecutor("test");
        task.get();
        Sp21SearchActivity activity = Robolectric.buildActivity(Sp21SearchActivity.class).setup().get();

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("саммит", true);
        for (long end = System.currentTimeMillis() + 20_000; titles(activity).isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        List<String> expected = new ArrayList<>();
        for (DataSet.Article a : DataSet.search("саммит")) {
            expected.add(a.title());
        }
        assertEquals(expected, titles(activity));
    }

    @Test
    public void aLongerQueryAskedBeforeTheFirstIsAnsweredShowsItsOwnArticles() throws Exception {
        CountDownLatch secondAsked = new CountDownLatch(1);
        server = StubServer.app().route("/articles", (request, s) -> {
            String query = request.getRequestUrl().queryParameter("query");
            if ("пишет".equals(query)) {
                secondAsked.await(10, TimeUnit.SECONDS);
            } else if ("саммит".equals(query)) {
                secondAsked.countDown();
                // The first query's answer comes back meanwhile.
                Thread.sleep(1000);
            }
            return null;
        }).start(0);
        BaseStateLoadTask task = new BaseStateLoadTask(new BaseStateEvent());
        task.executeOnThreadCustomExecutor("test");
        task.get();
        Sp21SearchActivity activity = Robolectric.buildActivity(Sp21SearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.searchView);
        searchView.setQuery("пишет", true);
        shadowOf(Looper.getMainLooper()).idle();
        searchView.setQuery("саммит", true);

        List<String> expected = new ArrayList<>();
        for (DataSet.Article a : DataSet.search("саммит")) {
            expected.add(a.title());
        }
        for (long end = System.currentTimeMillis() + 20_000; !titles(activity).equals(expected) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(expected, titles(activity));
    }
}
