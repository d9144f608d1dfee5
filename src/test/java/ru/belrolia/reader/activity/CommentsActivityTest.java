package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.BaseStateLoadTask;
import com.ChatCommentsFragment;
import com.CommentsCache;
import com.ResourceIds;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.composable.settings.SettingsActivityComposable;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentState;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import stub.CommentRoutes;
import stub.DataSet;
import stub.StubServer;

/** The comments of an article: they load from the server, a signed-in user's comment comes back live, a refused one is marked. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.app().start(0);
        new BaseStateLoadTask().executeOnThreadCustomExecutor("test").get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static Comment last(ChatCommentsFragment fragment) {
        IComment item = fragment.getComments().get(fragment.getComments().size() - 1);
        return (Comment) item;
    }

    private ChatCommentsFragment open(String token) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_token", token).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("ArticleId", DataSet.ARTICLES.get(0).id()).putExtra("Issuer", "inosmi");
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ChatCommentsFragment[] fragment = new ChatCommentsFragment[1];
        await(() -> (fragment[0] = (ChatCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChatCommentsFragment.class.getName())) != null
                && fragment[0].getComments() != null && fragment[0].getComments().size() == 2);
        assertEquals(2, fragment[0].getAdapter().getItemCount());
        return fragment[0];
    }

    private static void send(ChatCommentsFragment fragment, String text) {
        fragment.getMessageEditText().setText(text);
        fragment.getSendMessageButton().performClick();
    }

    @Test
    public void aReaderWhoIsNotSignedInSeesTheCommentsAndTheSignInPrompt() throws Exception {
        ChatCommentsFragment fragment = open(null);

        assertEquals(View.VISIBLE, fragment.getLoginLayout().getVisibility());
        assertEquals(View.INVISIBLE, fragment.getSendMessageLayout().getVisibility());
    }

    @Test
    public void signedInUserPostsACommentThatReachesTheServerAndTheList() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open("token-v");

        send(fragment, "Спасибо за перевод");
        // Accepted, the comment comes back over the WebSocket with the server's id.
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_OK);

        assertEquals("Спасибо за перевод", last(fragment).getBody());
        assertEquals(CommentState.SEND_OK, last(fragment).getState());
        assertEquals("u-v", last(fragment).getUser().getId());
        assertEquals(3, fragment.getAdapter().getItemCount());
    }

    @Test
    public void aCommentTheServerRefusesIsMarkedAndSignInOpens() throws Exception {
        ChatCommentsFragment fragment = open("expired-token");

        send(fragment, "Не дойдёт");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() != CommentState.SENDING);

        assertEquals(CommentState.SEND_ERROR, last(fragment).getState());
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(signIn.getComponent().getClassName().equals(SettingsActivityComposable.class.getName()));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open("token-v");

        send(fragment, "");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertEquals(2, fragment.getComments().size());
        assertEquals(2, CommentsCache.Companion.loadComments("inosmi", DataSet.ARTICLES.get(0).id(), null).getComments().size());
    }

    /** Likes of the first comment as the server now returns them. */
    private static int likes() throws Exception {
        Comment first = (Comment) CommentsCache.Companion.loadComments("inosmi", DataSet.ARTICLES.get(0).id(), null).getComments().get(0);
        for (ReactionUnit unit : first.getReactions().getReactionUnits()) {
            if (unit.getType() == 5) {
                return unit.getNumber();
            }
        }
        return -1;
    }

    @Test
    public void aLikeFromTheReactionsPanelReachesTheServer() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open("token-v");
        int before = likes();

        fragment.getCommentsList().getChildAt(0).findViewById(ResourceIds.item_comment_emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getReactionsLayout().getVisibility());
        fragment.getReactionsView().findViewById(ResourceIds.reaction_like).performClick();
        await(() -> {
            try {
                return likes() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });

        assertEquals(before + 1, likes());
    }
}
