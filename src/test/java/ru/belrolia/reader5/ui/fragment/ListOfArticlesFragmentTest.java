package ru.belrolia.reader5.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NewsBlockTitleItem;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader5.activity.MainActivity;
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.reader5.data.news.NewsDownloadItemModel;
import ru.belrolia.reader5.holder.news.AdsCardHolder;
import ru.belrolia.reader5.ui.view.TryToReloadView;
import ru.belrolia.riadata.core.model.IArticle;
import stub.DataSet;
import stub.FeedRoutes;
import stub.StubServer;

/** The Main and Popular tabs' lists against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListOfArticlesFragmentTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListOfArticlesAdapter adapter(MainActivity activity) {
        RecyclerView list = activity.findViewById(ResourceIds.articlesList);
        return list == null ? null : (ListOfArticlesAdapter) list.getAdapter();
    }

    private static List<String> titles(ListOfArticlesAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (IArticle item : adapter.getFullData()) {
            if (item instanceof ArticleShort) {
                out.add(((ArticleShort) item).getTitle());
            }
        }
        return out;
    }

    private static boolean hasArticles(MainActivity activity) {
        ListOfArticlesAdapter adapter = adapter(activity);
        return adapter != null && !titles(adapter).isEmpty();
    }

    @Test
    public void mainFeedShowsTheArticlesInOrderOpensThemAndNextPageAppendsTheNextOnes() throws Exception {
        server = StubServer.app().start(0);
        MainActivity activity = main();
        await(() -> hasArticles(activity));
        ListOfArticlesAdapter adapter = adapter(activity);
        List<String> expected = new ArrayList<>();
        for (DataSet.Article a : DataSet.page(DataSet.feed("main"), 0, FeedRoutes.PAGE_SIZE)) {
            expected.add(a.title());
        }
        assertEquals(expected, titles(adapter));
        RecyclerView list = activity.findViewById(ResourceIds.articlesList);
        assertTrue(list.getChildCount() > 0);
        assertTrue(adapter.getFullData().get(adapter.getItemCount() - 1) instanceof NewsDownloadItemModel);

        list.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ru.belrolia.inosmi.articles.view.InosmiArticlesActivity", open.getComponent().getClassName());
        assertEquals(DataSet.feed("main").get(0).id(), open.getStringExtra("ArticleId"));
        assertEquals("inosmi", open.getStringExtra("Issuer"));
        assertEquals("main", ((Feed) open.getSerializableExtra("feed")).getId());
        assertEquals(20, open.getIntExtra("article_parent_source", 0));

        adapter.getNextPageListener().onClick(list);
        await(() -> titles(adapter).size() > FeedRoutes.PAGE_SIZE);
        for (DataSet.Article a : DataSet.page(DataSet.feed("main"), FeedRoutes.PAGE_SIZE, FeedRoutes.PAGE_SIZE)) {
            expected.add(a.title());
        }
        assertEquals(expected, titles(adapter));

        // The ad slot after the sixth article is an ad row that, with no ad filled, shows its placeholder.
        int ad = 0;
        while (!(adapter.getFullData().get(ad) instanceof NativeAdsWrapper)) {
            ad++;
        }
        list.scrollToPosition(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(ad) instanceof AdsCardHolder);
        View row = list.findViewHolderForAdapterPosition(ad).itemView;
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.vertical_ads_card_stub_ad_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(ResourceIds.vertical_ads_card_content_ad_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(ResourceIds.vertical_ads_card_install_ad_container).getVisibility());
    }

    @Test
    public void popularShowsItsBlockWithTitleAndViewCounts() throws Exception {
        server = StubServer.app().start(0);
        MainActivity activity = main();
        await(() -> hasArticles(activity));
        activity.onSelectedPopular();
        await(() -> adapter(activity) != null && adapter(activity).isPopular() && hasArticles(activity));
        ListOfArticlesAdapter adapter = adapter(activity);
        assertTrue(adapter.getFullData().get(0) instanceof NewsBlockTitleItem);
        assertEquals("Популярное", ((NewsBlockTitleItem) adapter.getFullData().get(0)).getTitle());
        ArticleShort first = (ArticleShort) adapter.getFullData().get(1);
        assertEquals(DataSet.feed("popular").get(0).title(), first.getTitle());
        assertTrue(first.getMostViewed());
    }

    @Test
    public void serverErrorShowsTheRetryViewAndRetryLoads() throws Exception {
        server = StubServer.app().start(0);
        server.route("/articles", (r, s) -> StubServer.status(500, "down"));
        ApiEngineHelper.getInstance().clearArticlesCache(RuntimeEnvironment.getApplication());
        MainActivity activity = main();
        await(() -> {
            TryToReloadView retry = activity.findViewById(ResourceIds.articlesListRepeat);
            return retry != null && retry.getVisibility() == View.VISIBLE;
        });
        FeedRoutes.register(server);
        TryToReloadView retry = activity.findViewById(ResourceIds.articlesListRepeat);
        retry.performClick();
        await(() -> hasArticles(activity));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
