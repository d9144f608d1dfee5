package ru.belrolia.inosmi.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ArticleLoader;
import com.BaseStateLoadTask;
import com.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NextPageItem;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader5.adapter.FeedAdapter;
import ru.belrolia.reader5.data.SearchTagsArticle;
import stub.DataSet;
import stub.StubServer;

/** The search screen against the stub server: results, the length rule, history, no results. */
@RunWith(RobolectricTestRunner.class)
public class InosmiSearchActivityTest {
    private StubServer server;
    private final AtomicInteger searches = new AtomicInteger();

    @Before
    public void start() throws Exception {
        server = StubServer.app();
        server.route("/articles", (r, s) -> {
            if (r.getRequestUrl().queryParameter("query") != null) {
                searches.incrementAndGet();
            }
            return null;
        });
        server.start(0);
        BaseStateLoadTask task = new BaseStateLoadTask(new BaseStateEvent());
        task.executeOnThreadCustomExecutor("test");
        task.get();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static void submit(InosmiSearchActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
    }

    private static RecyclerView results(InosmiSearchActivity activity) {
        return activity.findViewById(R.id.resultsList);
    }

    private static List<String> titles(InosmiSearchActivity activity) {
        FeedAdapter adapter = (FeedAdapter) results(activity).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ArticleShort) {
                out.add(((ArticleShort) adapter.getItem(i)).getTitle().replace("\u00A0", ""));
            }
        }
        return out;
    }

    private static List<String> titlesFound(String query) {
        List<String> out = new ArrayList<>();
        for (DataSet.Article a : DataSet.search(query)) {
            out.add(a.title());
        }
        return out;
    }

    private static List<String> history(InosmiSearchActivity activity) {
        LinearLayout container = activity.findViewById(R.id.queryHistoryContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            out.add(((TextView) container.getChildAt(i).findViewById(R.id.historyText)).getText().toString());
        }
        return out;
    }

    @Test
    public void aQueryShowsOnlyTheMatchingArticlesUnderTheirTagsAndATapOpensOne() throws Exception {
        InosmiSearchActivity activity = Robolectric.buildActivity(InosmiSearchActivity.class).setup().get();
        submit(activity, "Европ");
        await(() -> !titles(activity).isEmpty());

        assertEquals(titlesFound("Европ"), titles(activity));
        FeedAdapter adapter = (FeedAdapter) results(activity).getAdapter();
        assertTrue(adapter.getItem(0) instanceof SearchTagsArticle);

        RecyclerView list = results(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InosmiArticlesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DataSet.search("Европ").get(0).id(), next.getStringExtra("ArticleId"));
        assertEquals(10, next.getIntExtra("article_parent_source", 0));
    }

    @Test
    public void scrollingALongSearchToItsEndListsEachResultAndTheTagRowOnce() throws Exception {
        // No tag's title holds "пишет"; here the server knows one for it.
        server.route("/articles/tags", (r, s) -> StubServer.json("{\"type\":\"tags\",\"tags\":[{\"id\":\"europe\",\"title\":\"Европа\",\"url\":\""
                + s.url("/articles?tag=europe") + "\"}]}"));
        InosmiSearchActivity activity = Robolectric.buildActivity(InosmiSearchActivity.class).setup().get();
        List<String> expected = titlesFound("пишет");
        assertTrue(expected.size() > 10);
        submit(activity, "пишет");
        RecyclerView list = results(activity);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            return titles(activity).size() >= expected.size();
        });
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(expected, titles(activity));
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        int tagRows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tagRows += adapter.getItem(i) instanceof SearchTagsArticle ? 1 : 0;
        }
        assertEquals(1, tagRows);
    }

    /** The bundles posted on the bus. */
    public static class Posted {
        final List<ArticleBundle> bundles = new ArrayList<>();

        public void onEvent(ArticleBundle bundle) {
            bundles.add(bundle);
        }
    }

    @Test
    public void aPageAskedForTwiceAnswersTheSecondAskWithTheSearchAsItStands() {
        // The footer row loads its page on its first bind and the list's pre-download asks for it too.
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        ArticleLoader.getInstance().search("пишет");
        List<?> first = posted.bundles.get(0).getList();
        NextPageItem next = (NextPageItem) first.get(first.size() - 1);
        ArticleLoader.getInstance().loadPage(next.getComplexId(), next.getQueryValue());
        ArticleLoader.getInstance().loadPage(next.getComplexId(), next.getQueryValue());

        assertEquals(3, posted.bundles.size());
        assertEquals(posted.bundles.get(1).getList(), posted.bundles.get(2).getList());
    }

    @Test
    public void aQueryShorterThanThreeCharactersSendsNothing() throws Exception {
        InosmiSearchActivity activity = Robolectric.buildActivity(InosmiSearchActivity.class).setup().get();
        submit(activity, "Ев");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, searches.get());
        assertEquals(0, results(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noResultsView).getVisibility());
    }

    @Test
    public void typedTextStillWaitingSearchesNothingOnceTheScreenIsClosed() throws Exception {
        ActivityController<InosmiSearchActivity> controller = Robolectric.buildActivity(InosmiSearchActivity.class).setup();
        ((SearchView) controller.get().findViewById(R.id.searchView)).setQuery("Европ", false);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, searches.get());
    }

    @Test
    public void historyKeepsTheLastThreeQueriesNewestFirst() throws Exception {
        ActivityController<InosmiSearchActivity> first = Robolectric.buildActivity(InosmiSearchActivity.class).setup();
        for (String q : new String[]{"бюджет", "газ", "Токио", "кино"}) {
            submit(first.get(), q);
            await(() -> titles(first.get()).equals(titlesFound(q)));
        }
        first.pause().stop().destroy();

        InosmiSearchActivity second = Robolectric.buildActivity(InosmiSearchActivity.class).setup().get();
        await(() -> !history(second).isEmpty());
        assertEquals(List.of("кино", "Токио", "газ"), history(second));
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyState() throws Exception {
        InosmiSearchActivity activity = Robolectric.buildActivity(InosmiSearchActivity.class).setup().get();
        submit(activity, "марсоход");
        await(() -> activity.findViewById(R.id.noResultsView).getVisibility() == View.VISIBLE);

        assertEquals(1, searches.get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResultsView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.suggestionsView).getVisibility());
    }
}
