package ru.belrolia.reader5.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseStateLoadTask;
import com.ResourceIds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity;
import ru.belrolia.reader.activity.CommentsActivity;
import ru.belrolia.reader4.event.ChatRoomListItemSwiped;
import ru.belrolia.reader5.activity.MainActivity;
import ru.belrolia.reader5.adapter.ChatRoomsRecyclerAdapter;
import stub.DataSet;
import stub.StubServer;

/** The Chats tab lists the rooms the server has, a tap on a room opens its comments and a swipe its article. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsListFragmentTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the Chats tab and waits for the rooms to show. */
    private RecyclerView openChats() throws Exception {
        server = StubServer.app().start(0);
        new BaseStateLoadTask().executeOnThreadCustomExecutor("test").get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20_000;
        while (activity.getSupportFragmentManager().findFragmentById(ResourceIds.container_main) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        activity.onSelectedChats();
        RecyclerView list = null;
        deadline = System.currentTimeMillis() + 20_000;
        while ((list == null || list.getChildCount() < 3) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            list = activity.findViewById(ResourceIds.fragment_chat_rooms_list);
        }
        return list;
    }

    @Test
    public void chatsTabListsTheRoomsAndATapOpensTheComments() throws Exception {
        RecyclerView list = openChats();
        assertEquals(3, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(ResourceIds.item_chat_room_title_text_view);
        assertEquals(DataSet.ARTICLES.get(0).title(), title.getText().toString());
        // On a phone a room row is as wide as the list.
        assertEquals(list.getWidth(), list.getChildAt(0).findViewById(ResourceIds.item_chat_room_main_layout).getWidth());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DataSet.ARTICLES.get(0).id(), started.getStringExtra("ArticleId"));
    }

    @Test
    public void aSwipedRoomOpensItsArticle() throws Exception {
        RecyclerView list = openChats();
        String articleId = ((ChatRoomsRecyclerAdapter) list.getAdapter()).getItem(1).getArticleId();

        // What the list's swipe callback (ChatRoomItemTouchHelperCallback.onSwiped) posts for the row.
        new ChatRoomListItemSwiped(list.findViewHolderForAdapterPosition(1)).post();
        Intent started = null;
        long deadline = System.currentTimeMillis() + 20_000;
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertEquals(InosmiArticlesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(articleId, started.getStringExtra("ArticleId"));
    }
}
