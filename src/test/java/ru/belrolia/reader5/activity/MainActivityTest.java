package ru.belrolia.reader5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ResourceIds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.AppState;
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment;
import stub.StubServer;

/** The main screen: every bottom tab opens, the chat-room swipe tutorial shows once, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppState.isExit = false;
    }

    private MainActivity main() throws Exception {
        server = StubServer.app().start(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentById(ResourceIds.container_main) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return activity;
    }

    private static Object shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds.container_main);
    }

    @Test
    public void eachTabOpensAndTheSwipeTutorialShowsOnce() throws Exception {
        MainActivity activity = main();
        assertTrue(shown(activity) instanceof ListOfArticlesFragment);
        View tutorial = activity.findViewById(ResourceIds.chat_rooms_swipe_tutorial_layout);
        activity.onSelectedChats();
        assertNotNull(shown(activity));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        activity.findViewById(ResourceIds.chat_rooms_swipe_tutorial_button).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        activity.onSelectedCatalog();
        assertNotNull(shown(activity));
        activity.onSelectedMore();
        assertNotNull(shown(activity));
        activity.onSelectedPopular();
        assertTrue(shown(activity) instanceof ListOfArticlesFragment);
        activity.onSelectedChats();
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity activity = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(AppState.isExit);
    }
}
