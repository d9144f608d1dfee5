package ru.belrolia.inosmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeed;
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

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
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
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
        assertTrue(start.isFinishing());
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next[0]).setup();
        return main.get();
    }

    @Test
    public void startReachesMainShowingDefaultFeed() throws Exception {
        ActivityMain main = startMain();
        await(() -> feed(main).size() == 10);
        assertEquals("Статья 12: музей", feed(main).get(0));
    }
}
