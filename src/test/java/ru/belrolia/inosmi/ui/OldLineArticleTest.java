package ru.belrolia.inosmi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.activity.ActivityArticle;
import ru.belrolia.inosmi.activity.ActivityMain;
import ru.belrolia.inosmi.activity.ActivityPhotoViewer;
import ru.belrolia.inosmi.activity.ActivityStart;
import ru.belrolia.inosmi.activity.ActivityStart2;
import ru.belrolia.inosmi.common.Images;
import ru.belrolia.inosmi.common.Player;
import ru.belrolia.radioSp21.obsolete.search.NoArticleFoundActivity;
import ru.belrolia.inosmi.adapter.AdapterFeed;
import ru.belrolia.inosmi.item.ItemArticleComment;
import ru.belrolia.inosmi.item.ItemArticleImage;
import stub.OldLineRoutes;
import stub.StubServer;

/** The older line's article reader, comments, deep link and photo viewer against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldLineArticleTest {
    StubServer server;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        OldLineRoutes.register(server);
        server.start(0);
        Handshake.CURRENT.Clear();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 30; i++) idle();
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.shutdown();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /** A finger's tap at (x, y) of the activity's window. */
    static void touch(Activity a, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger's tap on the middle of the view. */
    static void tap(Activity a, View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(a, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    static <T> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    static <T> List<T> find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type, new ArrayList<>());
    }

    ActivityMain startMain() throws Exception {
        ActivityController<ActivityStart> start = Robolectric.buildActivity(ActivityStart.class).setup();
        started.add(start);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(start.get()).getNextStartedActivity()) != null);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next[0]).setup();
        started.add(main);
        ListView list = main.get().findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
        return main.get();
    }

    /** Opens the feed's row n and waits for its article's rows. */
    UiArticleViewer open(ActivityMain main, int n) throws Exception {
        ListView list = main.findViewById(R.id.listView);
        int pos = list.getHeaderViewsCount() + n;
        list.performItemClick(null, pos, pos);
        await(() -> !find(main, UiArticleView.class).isEmpty() && !find(main, UiArticleView.class).get(0).items.isEmpty());
        return find(main, UiArticleViewer.class).get(0);
    }

    static String title(ListView list, int n) {
        return ((AdapterFeed.DataItemFeedAdapter) list.getItemAtPosition(list.getHeaderViewsCount() + n)).article.title;
    }

    static List<String> rows(UiArticleView view) {
        List<String> names = new ArrayList<>();
        for (UiArticleView.Item item : view.items) names.add(item.getClass().getSimpleName());
        return names;
    }

    @Test
    public void articleOpensFromFeedWithRowsInOrderAndSwipesToNext() throws Exception {
        ActivityMain main = startMain();
        ListView list = main.findViewById(R.id.listView);
        String first = title(list, 0), second = title(list, 1);
        UiArticleViewer viewer = open(main, 0);
        assertEquals(first, viewer.getCurrentArticle().title);
        List<String> expected = List.of("ItemArticleImage", "ItemArticleText", "ItemArticleImage", "ItemArticleBlockquote",
                "ItemArticleText", "ItemArticleIframeWeb", "ItemArticleText", "ItemArticleRelatedTitle", "ItemArticleRelated");
        List<String> seen = new ArrayList<>();
        // the rows settle once the body's pieces are laid out
        await(() -> {
            seen.clear();
            for (String r : rows(find(main, UiArticleView.class).get(0)))
                if (expected.contains(r) && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(r))) seen.add(r);
            return expected.equals(seen);
        });

        ViewPager pager = find(main, ViewPager.class).get(0);
        pager.setCurrentItem(1, false);
        await(() -> second.equals(viewer.getCurrentArticle().title));
    }

    @Test
    public void feedWithAdSlotsShowsAllItsArticlesWithoutAds() throws Exception {
        ActivityMain main = startMain();
        assertEquals("R-M-feed_cell", ru.belrolia.inosmi.banner.YandexStorage.getInstance().getBlockId("feed_cell"));
        ListView list = main.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            AdapterFeed.DataItemFeedAdapter item = (AdapterFeed.DataItemFeedAdapter) list.getItemAtPosition(i);
            assertTrue(!AdapterFeed.DataItemFeedAdapter.TYPE_BANNER.equals(item.type));
            titles.add(item.article.title);
        }
        assertEquals(10, titles.size());
        assertTrue(find(main, ru.belrolia.inosmi.banner.NativeYandexAdView.class).isEmpty());
    }

    @Test
    public void readerTakesAFingerOnStarShareThePhotoAndBack() throws Exception {
        ActivityMain main = startMain();
        UiArticleViewer viewer = open(main, 0);
        DataArticle article = viewer.getCurrentArticle();
        List<UiIcon> icons = find(main, UiIcon.class);
        assertEquals(3, icons.size());
        assertNotNull(Images.getImage(R.drawable.star_on));
        tap(main, icons.get(0));
        assertTrue(Favorites.IsExist(article.id));
        tap(main, icons.get(2));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(article.title + "\n\nhttp") && text.endsWith("/" + article.id + ".html"));

        // the article's first row is its photo: a finger on it opens the photo (once loaded), and the reader stays
        Intent photo = null;
        for (int i = 0; i < 100 && photo == null; i++) {
            touch(main, 160, 150);
            photo = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ActivityPhotoViewer.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, find(main, UiArticleViewer.class).size());
        tap(main, main.findViewById(R.id.frame_shell_back));
        await(() -> find(main, UiArticleViewer.class).isEmpty());
    }

    /** Whether the screen's navbar title is on screen (its frame not collapsed by a later layout pass). */
    static boolean titleShown(View screen) {
        return screen.findViewById(R.id.frame_navbar).getWidth() > 0
                && screen.findViewById(R.id.navbar_text).getGlobalVisibleRect(new android.graphics.Rect());
    }

    @Test
    public void navbarTitlesStayAfterComingBackUnstarringAndOnTheAboutScreen() throws Exception {
        ActivityMain main = startMain();
        // the favourites that earlier tests starred are taken off first
        for (DataArticle starred : new ArrayList<>(Favorites.FAVORITES.Get())) Favorites.Action(starred);
        assertTrue(titleShown(find(main, UiFeed.class).get(0)));
        DataArticle article = open(main, 0).getCurrentArticle();
        tap(main, find(main, UiIcon.class).get(0));
        tap(main, main.findViewById(R.id.frame_shell_back));
        await(() -> find(main, UiArticleViewer.class).isEmpty() && !find(main, UiFeed.class).isEmpty());
        assertTrue(titleShown(find(main, UiFeed.class).get(0)));

        main.findViewById(R.id.image_left_menu_favorites).performClick();
        await(() -> !find(main, UiFavorites.class).isEmpty());
        UiFavorites favorites = find(main, UiFavorites.class).get(0);
        ListView list = favorites.findViewById(R.id.listView);
        await(() -> list.getCount() > list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        await(() -> !find(main, UiArticleView.class).isEmpty() && !find(main, UiArticleView.class).get(0).items.isEmpty());
        // unstarred while the article's pages are still being laid out
        find(main, UiIcon.class).get(0).performClick();
        find(main, ViewPager.class).get(0).requestLayout();
        idle();
        assertFalse(Favorites.IsExist(article.id));
        // unstarred, the article leaves the favourites and the reader goes back to them
        await(() -> favorites.findViewById(R.id.text_feed_feedempty).isShown());
        assertTrue(titleShown(favorites));

        main.findViewById(R.id.image_left_menu_settings).performClick();
        await(() -> !find(main, UiAbout.class).isEmpty());
        for (int i = 0; i < 10; i++) idle();
        assertTrue(titleShown(find(main, UiAbout.class).get(0)));
        assertTrue(find(main, UiAbout.class).get(0).findViewById(R.id.navbar_image_close).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void photoArticleWithoutExtraDataShowsItsDateThenLeadThenBody() throws Exception {
        ActivityMain main = startMain();
        DataArticle photo = new DataArticle();
        photo.type = "photo";
        photo.title = "Фоторепортаж";
        photo.description = "Подводка";
        photo.pub_date = "1709287200";
        photo.fulltext = "<p>Текст</p>";
        DataArticle.Data_Enclosure cover = new DataArticle.Data_Enclosure();
        cover.is_main = "true";
        cover.uri = server.url(OldLineRoutes.ENCLOSURES + "e1001");
        photo.enclosure = new ArrayList<>(List.of(cover));
        UiArticleView view = new UiArticleView(main);
        view.items = new ArrayList<>();
        view.Items(photo);
        // in portrait the main photo moves to the top, ahead of its black spacer
        assertEquals(List.of("NullItem", "ItemArticleImage", "ItemArticleSpace", "ItemArticleSpace", "ItemArticleComposite",
                "ItemArticleSpace", "ItemArticleText", "ItemArticleText"), rows(view).subList(0, 8));
        assertTrue(view.items.get(1).GetItem(null) instanceof android.widget.RelativeLayout);
    }

    @Test
    public void audioRowPausesAndPlaysAgainWithoutFadingOnAndOn() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        started.add(host);
        DataArticle.Data_Enclosure audio = new DataArticle.Data_Enclosure();
        audio.uri = server.url(OldLineRoutes.MEDIA + "audio.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.uri), new ShadowMediaPlayer.MediaInfo(60000, 10));
        UiPlayerArticle row = new UiPlayerArticle(host.get(), audio);
        host.get().setContentView(row);
        View button = row.findViewById(R.id.image_player);
        button.performClick();
        Robolectric.buildService(ru.belrolia.inosmi.common.AudioService.class, shadowOf(host.get()).getNextStartedService())
                .create().startCommand(0, 1);
        await(() -> Player.IsPlaying(audio.uri));
        button.performClick();
        assertFalse(Player.IsPlaying(audio.uri));
        for (int i = 0; i < 20; i++) idle();
        // the pause icon's fade is over: no frame is due (the next task is the paused player's release)
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        assertTrue(next == 0 || next - SystemClock.uptimeMillis() > 1000);
        button.performClick();
        assertTrue(Player.IsPlaying(audio.uri));
        Player.Release();
    }

    @Test
    public void commentsOpenWithTheirNesting() throws Exception {
        ActivityMain main = startMain();
        open(main, 0);
        tap(main, find(main, UiIcon.class).get(1));
        List<String> levels = new ArrayList<>();
        await(() -> comments(main, levels).size() == 4);
        assertEquals(List.of("2:Не согласен.", "3:Почему?", "1:Интересно."), levels.subList(1, 4));
        assertTrue(levels.get(0).startsWith("1:Согласен: "));
    }

    /** Level and text of each comment row now shown (empty while the rows are being built). */
    static List<String> comments(Activity a, List<String> levels) {
        levels.clear();
        try {
            for (UiCommentView.Item item : new ArrayList<>(find(a, UiCommentView.class).get(0).items))
                if (item instanceof ItemArticleComment)
                    levels.add(field(item, "level") + ":" + ((android.widget.TextView) field(item, "textView_body")).getText());
        } catch (Exception e) {
            levels.clear();
        }
        return levels;
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void feedPushOpensItsArticleThatOnlyTheBackButtonCloses() throws Exception {
        startMain();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Срочно").putExtra("article_id", "1003").putExtra("feed_sid", "world"));
        idle();
        List<android.app.Notification> posted = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        Intent link = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityArticle.class.getName(), RuntimeEnvironment_resolve(link));
        ActivityController<ActivityArticle> c = Robolectric.buildActivity(ActivityArticle.class, link).setup();
        started.add(c);
        await(() -> !find(c.get(), UiArticleView.class).isEmpty() && !find(c.get(), UiArticleView.class).get(0).items.isEmpty());
        assertEquals("1003", find(c.get(), UiArticleViewer.class).get(0).getCurrentArticle().id);
        touch(c.get(), 160, 300);
        assertFalse(c.get().isFinishing());
        tap(c.get(), c.get().findViewById(R.id.frame_shell_back));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void siteLinkWithNoArticleOpensTheNoArticleScreenWithTheLink() throws Exception {
        String url = "https://inosmi.ru/world/99999.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(ActivityStart2.class.getName(), RuntimeEnvironment_resolve(link));
        ActivityController<ActivityStart2> start = Robolectric.buildActivity(ActivityStart2.class, link).setup();
        started.add(start);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(start.get()).getNextStartedActivity()) != null);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next[0]).setup();
        started.add(main);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(NoArticleFoundActivity.class.getName(), RuntimeEnvironment_resolve(next[0]));
        assertEquals(url, next[0].getStringExtra("url"));
    }

    static String RuntimeEnvironment_resolve(Intent intent) {
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
    }

    /** Opens the first article and taps its image row at index, as a tap does once the image has loaded; the photo viewer it starts. */
    private ActivityController<ActivityPhotoViewer> openPhoto(int index) throws Exception {
        ActivityMain main = startMain();
        open(main, 0);
        UiArticleView view = find(main, UiArticleView.class).get(0);
        List<ItemArticleImage> images = new ArrayList<>();
        await(() -> { images.clear(); for (UiArticleView.Item item : view.items) if (item instanceof ItemArticleImage) images.add((ItemArticleImage) item); return images.size() > index; });
        images.get(index).OnClick((DataArticle) field(images.get(index), "data"), (DataArticle.Data_Enclosure) field(images.get(index), "enc"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPhotoViewer.class.getName(), next.getComponent().getClassName());
        ActivityController<ActivityPhotoViewer> c = Robolectric.buildActivity(ActivityPhotoViewer.class, next).setup();
        started.add(c);
        idle();
        return c;
    }

    @Test
    public void photoViewerOpensAtTheTappedImage() throws Exception {
        // the injected photo's row
        ActivityController<ActivityPhotoViewer> c = openPhoto(1);
        android.widget.TextView caption = c.get().findViewById(R.id.text_photo);
        assertTrue(String.valueOf(caption.getText()), caption.getText().toString().startsWith("Снимок: "));
        await(() -> !find(c.get(), com.il.ILAndroidImageView.class).isEmpty() && !find(c.get(), com.il.ILAndroidImageView.class).get(0).isEmpty());

        // A drag up from the bottom edge (the swipe-back the viewer sets) closes it.
        View decor = c.get().getWindow().getDecorView();
        float x = decor.getWidth() / 2f;
        float y = decor.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - i * decor.getHeight() / 20f, 0));
        }
        assertFalse(c.get().isFinishing());
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - decor.getHeight() / 2f, 0));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void firstPhotoDraggedPastItsEdgeSnapsBack() throws Exception {
        ActivityController<ActivityPhotoViewer> c = openPhoto(0);
        ru.braravik.PhotoViewGallery gallery = c.get().findViewById(R.id.photo_content);
        assertEquals(0, gallery.getSelection());

        // The finger drags the first photo far to the right, past half the width, and lets go.
        int[] at = new int[2];
        gallery.getLocationInWindow(at);
        float x = at[0] + gallery.getWidth() / 4f, y = at[1] + gallery.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        c.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++)
            c.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + i * gallery.getWidth() / 12f, y, 0));
        assertTrue(gallery.getSelectedView().getLeft() > gallery.getWidth() / 2);
        c.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + 20 * gallery.getWidth() / 12f, y, 0));
        for (int i = 0; i < 20; i++) idle();
        assertEquals(0, gallery.getSelection());
        assertEquals(0, gallery.getSelectedView().getLeft());
    }
}
