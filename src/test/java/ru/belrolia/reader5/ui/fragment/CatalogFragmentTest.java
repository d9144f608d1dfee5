package ru.belrolia.reader5.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.FavoriteOperationTask;
import com.ResourceIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity;
import ru.belrolia.inosmi.catalog.search.view.CatalogSearchAndFavoritesItem;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader5.activity.MainActivity;
import ru.belrolia.reader5.adapter.ArticleAdapter;
import ru.belrolia.reader5.adapter.CatalogAdapter;
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.reader5.data.catalog.CatalogFeedItem;
import ru.belrolia.reader5.data.catalog.CatalogMultimediaItem;
import ru.belrolia.reader5.data.catalog.CatalogRadioItem;
import ru.belrolia.reader5.data.catalog.CatalogRubricItem;
import ru.belrolia.reader5.data.catalog.CatalogTitleItem;
import ru.belrolia.reader5.data.catalog.ICatalogItem;
import ru.belrolia.riadata.core.model.IArticle;
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs;
import stub.DataSet;
import stub.StubServer;

/** The Catalog tab against the stub server: its rows, a rubric's list and back, the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class CatalogFragmentTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static CatalogAdapter catalog(MainActivity activity) {
        RecyclerView list = activity.findViewById(ResourceIds.catalog_rubrics_list);
        return list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0
                ? null : (CatalogAdapter) list.getAdapter();
    }

    private static List<String> titles(MainActivity activity) {
        List<String> out = new ArrayList<>();
        RecyclerView list = activity.findViewById(ResourceIds.articlesList);
        if (list != null && list.getAdapter() instanceof ListOfArticlesAdapter) {
            for (IArticle item : ((ListOfArticlesAdapter) list.getAdapter()).getFullData()) {
                if (item instanceof ArticleShort) {
                    out.add(((ArticleShort) item).getTitle());
                }
            }
        }
        return out;
    }

    private static List<String> names(List<CatalogFeedItem> feeds) {
        List<String> out = new ArrayList<>();
        for (CatalogFeedItem feed : feeds) {
            out.add(feed.getName());
        }
        return out;
    }

    private static RiaBestPrefs prefs() {
        return (RiaBestPrefs) KoinJavaComponent.get(RiaBestPrefs.class);
    }

    private MainActivity catalogTab() throws Exception {
        server = StubServer.app().start(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !titles(activity).isEmpty());
        activity.onSelectedCatalog();
        await(() -> catalog(activity) != null);
        return activity;
    }

    @Test
    public void catalogShowsTheSectionsRowsAndARubricOpensItsListAndBackReturnsToTheSavedRow() throws Exception {
        MainActivity activity = catalogTab();
        List<ICatalogItem> items = catalog(activity).getItems();
        assertTrue(items.get(0) instanceof CatalogSearchAndFavoritesItem);
        assertEquals("Рубрики", ((CatalogTitleItem) items.get(1)).getTitle());
        List<String> rubrics = new ArrayList<>();
        for (String[] r : DataSet.RUBRICS) {
            rubrics.add(r[1]);
        }
        assertEquals(rubrics, names(((CatalogRubricItem) items.get(2)).getFeeds()));
        assertEquals("Мультимедиа", ((CatalogTitleItem) items.get(3)).getTitle());
        assertEquals(List.of("Фото", "Видео", "Инфографика"), names(((CatalogMultimediaItem) items.get(4)).getFeeds()));
        assertEquals("Радио", ((CatalogRadioItem) items.get(5)).getSectionName());
        assertEquals(6, items.size());

        RecyclerView list = activity.findViewById(ResourceIds.catalog_rubrics_list);
        list.scrollToPosition(items.size() - 1);
        await(() -> !prefs().getSavedCatalogPos().isEmpty());
        int saved = Integer.parseInt(prefs().getSavedCatalogPos());

        LinearLayout rubricRow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(ResourceIds.rubric_item_left_column);
        TextView economy = (TextView) rubricRow.getChildAt(1);
        assertEquals("Экономика", economy.getText().toString());
        economy.performClick();
        List<String> expected = new ArrayList<>();
        for (DataSet.Article a : DataSet.feed("economy")) {
            expected.add(a.title());
        }
        await(() -> titles(activity).equals(expected));

        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        await(() -> catalog(activity) != null
                && activity.getSupportFragmentManager().findFragmentByTag(ListOfArticlesFragment.class.getName()) == null);
        RecyclerView restored = activity.findViewById(ResourceIds.catalog_rubrics_list);
        LinearLayoutManager llm = (LinearLayoutManager) restored.getLayoutManager();
        await(() -> llm.findLastVisibleItemPosition() >= saved && llm.findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void eachMultimediaAndRadioEntryListsItsItemsAndATapOpensOne() throws Exception {
        MainActivity activity = catalogTab();
        String[][] entries = {{"photolents", "4"}, {"video", "4"}, {"infografika", "4"}, {"radio-live", "5"}, {"radio-podcasts", "5"}};
        for (String[] entry : entries) {
            RecyclerView list = activity.findViewById(ResourceIds.catalog_rubrics_list);
            int position = Integer.parseInt(entry[1]);
            list.scrollToPosition(position);
            await(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            LinearLayout column = row.findViewById(position == 4 ? ResourceIds.multimedia_item_left_column : ResourceIds.radio_item_column);
            if (position == 5) {
                assertTrue(row.findViewById(ResourceIds.radio_item_header_image_view).isShown());
                assertTrue(row.findViewById(ResourceIds.radio_item_button_play).isShown());
            }
            TextView feed = null;
            for (int i = 0; i < column.getChildCount(); i++) {
                if (entry[0].equals(column.getChildAt(i).getTag(ResourceIds.catalog_item_tag_feed_id))) {
                    feed = (TextView) column.getChildAt(i);
                }
            }
            feed.performClick();
            List<String> expected = new ArrayList<>();
            for (DataSet.Article a : DataSet.feed(entry[0])) {
                expected.add(a.title());
            }
            assertTrue(entry[0], !expected.isEmpty());
            await(() -> titles(activity).equals(expected));

            RecyclerView articles = activity.findViewById(ResourceIds.articlesList);
            articles.getChildAt(0).performClick();
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            DataSet.Article first = DataSet.feed(entry[0]).get(0);
            assertEquals(first.id(), open.getStringExtra("ArticleId"));
            InosmiArticlesActivity article = Robolectric.buildActivity(InosmiArticlesActivity.class, open).setup().get();
            await(() -> body(article) != null && body(article).getItemCount() > 0);
            assertEquals(first.title(), ((HeadlineBodyItem) body(article).getItem(0)).getTitle());
            if (entry[0].equals("video")) {
                boolean video = false;
                for (int i = 0; i < body(article).getItemCount(); i++) {
                    video |= body(article).getItemViewType(i) == 110 && ((BodyItem) body(article).getItem(i)).getMedias().get(0).getType() == 20;
                }
                assertTrue(video);
            }

            assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            await(() -> catalog(activity) != null
                    && activity.getSupportFragmentManager().findFragmentByTag(ListOfArticlesFragment.class.getName()) == null);
        }
    }

    private static ArticleAdapter body(InosmiArticlesActivity article) {
        RecyclerView list = article.findViewById(ResourceIds.articleBestList);
        return list == null ? null : (ArticleAdapter) list.getAdapter();
    }

    @Test
    public void anArticleAddedToFavouritesShowsInTheListSwipeRemovesItAndUndoRestoresIt() throws Exception {
        MainActivity activity = catalogTab();
        DataSet.Article article = DataSet.feed("main").get(1);
        FavoriteOperationTask add = new FavoriteOperationTask("inosmi", article.id(), 1);
        add.start();
        add.join();

        RecyclerView catalogList = activity.findViewById(ResourceIds.catalog_rubrics_list);
        catalogList.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.catalogFavBtn).performClick();
        await(() -> titles(activity).contains(article.title()));

        RecyclerView list = activity.findViewById(ResourceIds.articlesList);
        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        swipe.onSwiped(list.findViewHolderForAdapterPosition(titles(activity).indexOf(article.title())), ItemTouchHelper.LEFT);
        await(() -> !titles(activity).contains(article.title())
                && !ApiEngineHelper.getInstance().isFavorite(activity, "inosmi", article.id()));

        await(() -> activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action) != null);
        View undo = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        await(() -> titles(activity).contains(article.title()));
    }
}
