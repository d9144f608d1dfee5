package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.test.SelectorsKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.BaseStateLoadTask;
import com.ChatCommentsFragment;
import com.CommentsCache;
import com.ResourceIds;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.belrolia.composable.settings.SettingsActivityComposable;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentState;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialog;
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogBlockedUser;
import ru.belrolia.reader5.dialog.ChatCommentsBottomSheetDialogOwn;
import ru.belrolia.reader5.dialog.FeedHorzBlockTopCommentBottomSheetDialog;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;
import stub.CommentRoutes;
import stub.DataSet;
import stub.StubServer;

/** The comments of an article: they load from the server, a signed-in user's comment comes back live, a refused one is marked. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();
    private StubServer server;
    private ActivityController<CommentsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.app().start(0);
        new BaseStateLoadTask().executeOnThreadCustomExecutor("test").get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Comment last(ChatCommentsFragment fragment) {
        IComment item = fragment.getComments().get(fragment.getComments().size() - 1);
        return (Comment) item;
    }

    private ChatCommentsFragment open(String token) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_token", token).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("ArticleId", DataSet.ARTICLES.get(0).id()).putExtra("Issuer", "inosmi");
        controller = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        CommentsActivity activity = controller.get();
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

    @Test
    public void aHeartbeatFrameOnTheSocketIsIgnored() throws Exception {
        CommentsActivity activity = (CommentsActivity) open(null).requireActivity();

        // SockJS sends "h" as a heartbeat; it must not fail the socket that brings live comments.
        activity.new ChatSocketListener().onMessage(activity.socket, "h");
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
        String count = likeCount(fragment);
        int shown = count.isEmpty() ? 0 : Integer.parseInt(count);
        List<String> addresses = new CopyOnWriteArrayList<>();
        server.route("/chat/message", (request, s) -> {
            if (request.getPath().startsWith("/chat/message/reactions")) {
                addresses.add(request.getPath());
            }
            return null;
        });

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
        // The token goes in the body only, not in an address that logs keep.
        assertEquals(List.of("/chat/message/reactions"), addresses);
        // The tapped row shows the new count too.
        await(() -> String.valueOf(shown + 1).equals(likeCount(fragment)));
        assertEquals(String.valueOf(shown + 1), likeCount(fragment));
    }

    /** The reaction count the first row shows. */
    private static String likeCount(ChatCommentsFragment fragment) {
        View row = fragment.getCommentsList().getChildAt(0);
        return ((TextView) row.findViewById(ResourceIds.item_comment_general_like_number_text_view)).getText().toString();
    }

    @Test
    public void signingInFromTheCommentsScreenLetsTheReaderCommentAtOnce() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open(null);
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        Spanned prompt = (Spanned) fragment.getLoginTextView().getText();
        prompt.getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(fragment.getLoginTextView());
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivityComposable.class.getName(), signIn.getComponent().getClassName());

        // What the sign-in screen does on success: it keeps the token and answers RESULT_OK.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_token", "token-v").commit();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, fragment.getLoginLayout().getVisibility());
        assertEquals(View.VISIBLE, fragment.getSendMessageLayout().getVisibility());

        send(fragment, "Теперь и я могу");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_OK);
        assertEquals("Теперь и я могу", last(fragment).getBody());
        assertEquals("u-v", last(fragment).getUser().getId());
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private SemanticsNodeInteraction node(int label, SemanticsMatcher kind) {
        return SelectorsKt.filterToOne(FindersKt.onAllNodesWithText(compose, text(label), false, false, false), kind);
    }

    @Test
    public void signingUpFromTheCommentsPromptLetsTheReaderCommentAtOnce() throws Exception {
        ChatCommentsFragment fragment = open(null);
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        Spanned prompt = (Spanned) fragment.getLoginTextView().getText();
        prompt.getSpans(0, prompt.length(), ClickableSpan.class)[1].onClick(fragment.getLoginTextView());
        Intent signUp = shadowOf(activity).getNextStartedActivityForResult().intent;

        SettingsActivityComposable settings = Robolectric.buildActivity(SettingsActivityComposable.class, signUp).setup().get();
        SemanticsMatcher field = FiltersKt.hasSetTextAction();
        TextActionsKt.performTextInput(node(R.string.registration_first_name, field), "Ирина");
        TextActionsKt.performTextInput(node(R.string.registration_second_name, field), "Петрова");
        TextActionsKt.performTextInput(node(R.string.login_text, field), "irina@example.ru");
        TextActionsKt.performTextInput(node(R.string.password_title, field), "secret77");
        SemanticsMatcher button = FiltersKt.hasClickAction().and(field.not());
        ActionsKt.performClick(node(R.string.settings_registration, button));
        compose.waitUntil(10_000, () -> !FindersKt.onAllNodesWithText(compose, text(R.string.view_now), false, false, false)
                .fetchSemanticsNodes(true, "").isEmpty());
        ActionsKt.performClick(node(R.string.view_now, button));
        assertTrue(settings.isFinishing());

        shadowOf(activity).receiveResult(signUp, shadowOf(settings).getResultCode(), new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getSendMessageLayout().getVisibility());
        send(fragment, "Только что зарегистрировалась");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_OK);
        assertEquals("Ирина Петрова", last(fragment).getUser().getNickname());
    }

    private static Fragment sheet(CommentsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("ChatCommentsBottomSheetDialog");
    }

    private static Comment first(ChatCommentsFragment fragment) {
        return (Comment) fragment.getComments().get(0);
    }

    @Test
    public void aReaderBlocksAnAuthorFromTheRowMenuAndUnblocksThemFromTheRow() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open("token-v");
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        String blockedText = activity.getString(ru.belrolia.reader.R.string.comments_block_user_text);

        View menu = fragment.getCommentsList().getChildAt(0).findViewById(ResourceIds.item_comment_general_menu_button);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        Fragment sheet = sheet(activity);
        assertTrue(sheet instanceof FeedHorzBlockTopCommentBottomSheetDialog);
        ViewGroup block = sheet.requireView().findViewById(ResourceIds.secondButton);
        assertEquals(activity.getString(ru.belrolia.reader.R.string.comments_block_user_menu_text), ((TextView) block.getChildAt(0)).getText().toString());
        block.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> first(fragment).getState() == CommentState.COMMENT_BLOCK_USER);

        assertEquals(CommentState.COMMENT_BLOCK_USER, first(fragment).getState());
        View row = fragment.getCommentsList().getChildAt(0);
        assertEquals(blockedText, ((TextView) row.findViewById(ResourceIds.item_comment_general_body_text_view)).getText().toString());

        // The row's menu now offers to unblock the author, not to block them again.
        row.findViewById(ResourceIds.item_comment_general_menu_button).performClick();
        sheet = sheet(activity);
        assertTrue(sheet instanceof ChatCommentsBottomSheetDialogBlockedUser);
        ((DialogFragment) sheet).dismiss();

        // A tap on the blocked comment offers to unblock its author.
        row.findViewById(ResourceIds.item_comment_body_layout).performClick();
        sheet = sheet(activity);
        assertTrue(sheet instanceof ChatCommentsBottomSheetDialogBlockedUser);
        sheet.requireView().findViewById(ResourceIds.secondButton).performClick();
        await(() -> first(fragment).getState() == CommentState.SEND_OK);

        assertEquals(CommentState.SEND_OK, first(fragment).getState());
        row = fragment.getCommentsList().getChildAt(0);
        assertEquals(first(fragment).getBody(), ((TextView) row.findViewById(ResourceIds.item_comment_general_body_text_view)).getText().toString());
    }

    @Test
    public void deletingOwnCommentAsksOnTheDeleteRowThenDeletes() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", "u-v").commit();
        ChatCommentsFragment fragment = open("token-v");
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        send(fragment, "Передумала");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_OK);

        fragment.getCommentsList().scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getCommentsList().findViewHolderForAdapterPosition(2).itemView.findViewById(ResourceIds.item_comment_body_layout).performClick();
        Fragment sheet = sheet(activity);
        assertTrue(sheet instanceof ChatCommentsBottomSheetDialogOwn);
        String reply = ((TextView) sheet.requireView().findViewById(ResourceIds.firstTextView)).getText().toString();
        sheet.requireView().findViewById(ResourceIds.secondButton).performClick();
        assertEquals(activity.getString(ru.belrolia.inosmi.R.string.comment_delete_confirm),
                ((TextView) sheet.requireView().findViewById(ResourceIds.secondTextView)).getText().toString());
        assertEquals(reply, ((TextView) sheet.requireView().findViewById(ResourceIds.firstTextView)).getText().toString());

        sheet.requireView().findViewById(ResourceIds.secondButton).performClick();
        await(() -> fragment.getComments().size() == 2);
        assertEquals(2, fragment.getComments().size());
        assertEquals(2, CommentsCache.Companion.loadComments("inosmi", DataSet.ARTICLES.get(0).id(), null).getComments().size());
    }

    @Test
    public void aComplaintAboutAnAuthorThatTheServerRefusesLeavesTheirCommentsAsTheyWere() throws Exception {
        ChatCommentsFragment fragment = open("token-r");
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        String body = first(fragment).getBody();

        fragment.getCommentsList().getChildAt(0).findViewById(ResourceIds.item_comment_general_menu_button).performClick();
        sheet(activity).requireView().findViewById(ResourceIds.firstButton).performClick();
        // The server knows no such token. A comment sent next goes out after the complaint on the same worker, so
        // once it is refused the complaint's answer has come too.
        send(fragment, "Жалоба не дошла");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_ERROR);

        assertEquals(body, first(fragment).getBody());
    }

    @Test
    public void aReplyThatFailedIsSentAgainUnderTheCommentItAnswers() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", "u-r").commit();
        ChatCommentsFragment fragment = open("token-r");
        CommentsActivity activity = (CommentsActivity) fragment.requireActivity();
        fragment.getCommentsList().getChildAt(0).findViewById(ResourceIds.item_comment_body_layout).performClick();
        sheet(activity).requireView().findViewById(ResourceIds.firstButton).performClick();
        send(fragment, "Согласна");
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_ERROR);

        // Signed in now, the reader sends the failed reply again from its row.
        CommentRoutes.USERS.put("token-r", new String[]{"u-r", "Рита"});
        fragment.getCommentsList().scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getCommentsList().findViewHolderForAdapterPosition(2).itemView.findViewById(ResourceIds.item_comment_body_layout).performClick();
        sheet(activity).requireView().findViewById(ResourceIds.firstButton).performClick();
        await(() -> fragment.getComments().size() == 3 && last(fragment).getState() == CommentState.SEND_OK);

        assertEquals("Согласна", last(fragment).getBody());
        assertEquals(first(fragment).getId(), last(fragment).getParent() == null ? null : last(fragment).getParent().getId());
    }

    @Test
    public void aBlockedAuthorsSheetOpenOnRotationClosesInsteadOfActingOnNothing() throws Exception {
        CommentRoutes.USERS.put("token-v", new String[]{"u-v", "Вера"});
        ChatCommentsFragment fragment = open("token-v");
        GlobalInjectionsKt.setBlockedUserIds(first(fragment).getUser().getId());
        fragment.getCommentsList().getChildAt(0).findViewById(ResourceIds.item_comment_body_layout).performClick();
        assertTrue(sheet(controller.get()) instanceof ChatCommentsBottomSheetDialogBlockedUser);

        controller.recreate();
        assertNull(sheet(controller.get()));
    }

    @Test
    public void theOwnTheOtherAndTheRowMenuCommentSheetsOpenOnRotationCloseInsteadOfCrashing() throws Exception {
        Object[][] sheets = {{0, ResourceIds.item_comment_body_layout, ChatCommentsBottomSheetDialogOwn.class},
                {1, ResourceIds.item_comment_body_layout, ChatCommentsBottomSheetDialog.class},
                {1, ResourceIds.item_comment_general_menu_button, FeedHorzBlockTopCommentBottomSheetDialog.class}};
        for (Object[] row : sheets) {
            ChatCommentsFragment fragment = open("token-r");
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("user_id", first(fragment).getUser().getId()).commit();
            fragment.getCommentsList().getChildAt((int) row[0]).findViewById((int) row[1]).performClick();
            assertEquals(row[2], sheet(controller.get()).getClass());

            controller.recreate();
            assertNull(sheet(controller.get()));
        }
    }
}
