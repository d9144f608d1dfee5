package ru.belrolia.reader5.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BaseStateLoadTask;
import com.BlockUserTask;
import com.CommentsFetchTask;
import com.CommentsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsResult;
import ru.belrolia.reader4.event.comments.AddCommentResult;
import ru.belrolia.reader4.event.comments.BlockUserResult;
import ru.belrolia.reader4.event.comments.CommentChatRoomsResult;
import ru.belrolia.reader4.event.comments.CommentBlockedUsersResult;
import ru.belrolia.reader4.event.comments.DeleteCommentResult;
import stub.CommentRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentTasksTest {
    private StubServer server;
    private final List<Object> events = new ArrayList<>();

    public void onEvent(AddCommentResult e) {
        events.add(e);
    }

    public void onEvent(DeleteCommentResult e) {
        events.add(e);
    }

    public void onEvent(CommentChatRoomsResult e) {
        events.add(e);
    }

    public void onEvent(BlockUserResult e) {
        events.add(e);
    }

    public void onEvent(CommentBlockedUsersResult e) {
        events.add(e);
    }

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
        new BaseStateLoadTask().executeOnThreadCustomExecutor("test").get();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private static List<String> bodies(CommentsResult result) {
        List<String> out = new ArrayList<>();
        for (Object o : result.getComments()) {
            if (o instanceof Comment) {
                out.add(((Comment) o).getBody());
            }
        }
        return out;
    }

    @Test
    public void signedInUserSendsAndDeletesAComment() throws Exception {
        assertEquals(2, bodies(CommentsCache.Companion.loadComments("inosmi", "1000", null)).size());
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});

        new CommentAddTaskInosmi("token-v", "1000", "Согласна & спасибо", null).executeOnThreadCustomExecutor("t").get();
        new CommentAddTaskInosmi("", "1000", "Аноним", null).executeOnThreadCustomExecutor("t").get();

        assertTrue(((AddCommentResult) events.get(0)).isSuccessful());
        assertFalse(((AddCommentResult) events.get(1)).isSuccessful());
        CommentsResult result = CommentsCache.Companion.loadComments("inosmi", "1000", null);
        List<String> after = bodies(result);
        assertEquals("Согласна & спасибо", after.get(after.size() - 1));
        assertEquals(3, after.size());

        String id = ((Comment) result.getComments().get(result.getComments().size() - 1)).getId();
        new CommentDeleteTaskInosmi("token-v", "1000", id, "Согласна & спасибо").executeOnThreadCustomExecutor("t").get();
        assertTrue(((DeleteCommentResult) events.get(2)).isSuccessful());
        assertEquals(2, bodies(CommentsCache.Companion.loadComments("inosmi", "1000", null)).size());
    }

    @Test
    public void roomsListHasTheArticlesWithMessages() throws Exception {
        new CommentChatRoomListTaskInosmi("").executeOnThreadCustomExecutor("t").get();

        CommentChatRoomsResult result = (CommentChatRoomsResult) events.get(0);
        assertTrue(result.isSuccessful());
        assertEquals(3, result.getRoomsResponse().getRooms().size());
        assertEquals(2, (int) result.getRoomsResponse().getRooms().get(0).getTotalMessagesCount());
    }

    @Test
    public void blockedUsersAreKeptPerSignedInUser() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        new BlockUserTask("token-v", "inosmi", "1000", "u-oleg", true).executeOnThreadCustomExecutor("t").get();
        new CommentsFetchTask("inosmi", "token-v").executeOnThreadCustomExecutor("t").get();
        new BlockUserTask("", "inosmi", "1000", "u-anna", true).executeOnThreadCustomExecutor("t").get();

        CommentBlockedUsersResult blocked = (CommentBlockedUsersResult) events.get(1);
        assertEquals("u-oleg", blocked.getUsersResponse().getUsers().get(0).getUserId());
        assertEquals(1, blocked.getUsersResponse().getUsers().size());
        assertFalse(((BlockUserResult) events.get(2)).isSuccessful());
    }
}
