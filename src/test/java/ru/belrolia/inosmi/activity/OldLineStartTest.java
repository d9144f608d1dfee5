package ru.belrolia.inosmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeed;
import ru.belrolia.inosmi.adapter.AdapterFeedsMenu;
import ru.belrolia.inosmi.ui.RianDrawer;
import stub.OldLineRoutes;
import stub.StubServer;

/** The older line's start and main shell against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldLineStartTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        OldLineRoutes.register(server);
        server.start(0);
        Handshake.CURRENT.Clear();
    }

    final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // lets the feed's image downloads finish on the main looper while the server is still up
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.shutdown();
    }

    /** Titles of the articles in the feed list now on screen. */
    static List<String> feed(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof AdapterFeed.DataItemFeedAdapter)
                titles.add(((AdapterFeed.DataItemFeedAdapter) adapter.getItem(i)).article.title);
        return titles;
    }

    ActivityMain startMain() throws Exception {
        ActivityController<ActivityStart> controller = Robolectric.buildActivity(ActivityStart.class).setup();
        started.add(controller);
        ActivityStart start = controller.get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
        assertTrue(start.isFinishing());
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next[0]).setup();
        started.add(main);
        return main.get();
    }

    @Test
    public void startReachesMainShowingDefaultFeed() throws Exception {
        ActivityMain main = startMain();
        await(() -> feed(main).size() == 10);
        assertEquals("Европа обсуждает новый бюджет", feed(main).get(0));
    }

    @Test
    public void withServerDownRetryButtonShowsAndRetries() throws Exception {
        String dead = server.url("");
        server.shutdown();
        System.setProperty("inosmi.server", dead);
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        View retry = start.findViewById(R.id.button_refresh);
        await(() -> retry.getVisibility() == View.VISIBLE);

        server = new StubServer();
        OldLineRoutes.register(server);
        server.start(0);
        retry.performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void feedLoadsMoreAndTheDrawerListsFeedGroupsAndOpensAWholeFeed() throws Exception {
        ActivityMain main = startMain();
        await(() -> feed(main).size() == 10);
        ListView list = main.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        await(() -> feed(main).size() == 14);
        assertEquals("Переговоры о торговле продолжатся весной", feed(main).get(13));

        ListView menu = main.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        int world = -1;
        for (int i = menu.getHeaderViewsCount(); i < menu.getCount() - menu.getFooterViewsCount(); i++) {
            AdapterFeedsMenu.DataItem item = (AdapterFeedsMenu.DataItem) menu.getItemAtPosition(i);
            rows.add(item.text);
            if ("world".equals(item.id)) world = i;
        }
        assertEquals(List.of("Рубрики", "Главное", "В мире", "Экономика", "Культура", "Наука"), rows);
        TextView group = menu.getAdapter().getView(menu.getHeaderViewsCount(), null, menu).findViewById(R.id.text_menu_group);
        assertEquals("Рубрики", group.getText().toString());

        menu.performItemClick(null, world, world);
        // its first page holds all five of its articles
        await(() -> feed(main).equals(List.of("Европа обсуждает новый бюджет", "Саммит в Токио завершился без соглашения",
                "Выборы в США: итоги первого тура", "Европейские столицы готовятся к саммиту",
                "Переговоры о торговле продолжатся весной")));

        RianDrawer drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        drawer.closeDrawer(Gravity.START, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchReturnsMatchingArticles() throws Exception {
        ActivityMain main = startMain();
        await(() -> feed(main).size() == 10);
        main.findViewById(R.id.image_left_menu_search).performClick();
        int[] frames = {0};
        await(() -> main.findViewById(R.id.edit_search) != null && ++frames[0] > 20);
        EditText edit = main.findViewById(R.id.edit_search);
        edit.setText("бюджет");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> feed(main).equals(List.of("Европа обсуждает новый бюджет")));

        edit.setText("абракадабра");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = main.findViewById(R.id.text_feed_feedempty);
        await(() -> empty.isShown());
        assertEquals("Ничего не найдено", empty.getText().toString());
    }

    @Test
    public void starredArticleShowsInFavourites() throws Exception {
        ActivityMain main = startMain();
        await(() -> feed(main).size() == 10);
        DataArticle article = ((AdapterFeed.DataItemFeedAdapter) ((ListView) main.findViewById(R.id.listView))
                .getItemAtPosition(((ListView) main.findViewById(R.id.listView)).getHeaderViewsCount() + 2)).article;
        Favorites.Action(article);
        main.findViewById(R.id.image_left_menu_favorites).performClick();
        await(() -> feed(main).equals(List.of(article.title)));
    }
}
