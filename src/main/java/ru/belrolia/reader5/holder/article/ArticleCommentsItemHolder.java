/*
 * Shows an article's top comments together with a discuss button. onBind stores the article id and
 * issuer, hands both to the adapter, and starts a background load through CommentsCache whose
 * result is posted as an event. setData takes the loaded comments, keeps them only if they are for
 * the current article, picks which views to show, applies the stored complain and block markers
 * through editComments, and restyles the button. Every edit method rewrites entries of the
 * adapter's list in place, mirrors each change into CommentsCache, and then refreshes the adapter.
 * Tapping the discuss button records an analytics event and posts a request to open the comments
 * screen.
 */
package ru.belrolia.reader5.holder.article;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AnalyticsEvent;
import com.AnalyticsTracker;
import com.CommentsAdapter;
import com.CommentsCache;
import com.ContextResources;
import com.DrawableResources;
import com.ResourceIds;
import com.StyleIds;
import com.BaseViewHolder;
import com.UserSession;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.text.Regex;

import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.CommentsActivity;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentState;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.comment.User;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import ru.belrolia.reader4.event.IncomingPopularCommentsResultInosmi;
import ru.belrolia.riadata.core.utils.StarterActivity;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleCommentsItemHolder extends BaseViewHolder {
    public static final int $stable = 8;
    private final Button mDiscussButton;
    private final RecyclerView mList;
    private final TextView mTitleView;
    private final View mSeparatorView;
    private final CommentsAdapter mAdapter;
    /**
     * These stay empty until onBind. While either the id or the issuer is empty, the discuss click
     * does nothing.
     */
    private String mArticleIssuer = "";
    private String mArticleId = "";
    /**
     * Only setData sets this, and only when the article id matches. Until then the comments screen
     * is opened with an empty title.
     */
    private String mArticleTitle = "";

    public ArticleCommentsItemHolder(View itemView) {
        super(itemView);
        View container = itemView.findViewById(ResourceIds.itemBodyCommentsId);
        // Width 0 with weight 1 lets a LinearLayout parent size the container's width from its
        // weight. The value -2 is WRAP_CONTENT, so the height wraps the content.
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(0, -2);
        typeParams.weight = 1.0f;
        container.setLayoutParams(typeParams);
        View titleView = itemView.findViewById(ResourceIds.article_comment_title);
        this.mTitleView = (TextView) titleView;
        GlobalInjectionsKt.applyScaledFont(mTitleView, StyleIds.header_2);

        mAdapter = new CommentsAdapter(itemView.getContext());
        View listView = itemView.findViewById(ResourceIds.article_comment_list);
        this.mList = (RecyclerView) listView;
        this.mList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        this.mList.setAdapter(this.mAdapter);
        View discussView = itemView.findViewById(ResourceIds.discuss_comment_button);
        this.mDiscussButton = (Button) discussView;
        this.mDiscussButton.setOnClickListener(view -> {
            // Guards against taps that arrive before onBind has supplied both the id and the
            // issuer.
            if (TextUtils.isEmpty(this.mArticleId) || TextUtils.isEmpty(this.mArticleIssuer)) {
                return;
            }
            AnalyticsEvent.AnalyticsEventBuilder eventBuilder = new AnalyticsEvent.AnalyticsEventBuilder().addProperty("DiscussButton", "Pressed");
            AnalyticsTracker tracker = AnalyticsTracker.Companion.getInstance();
            ReaderApp app = ReaderApp.getInstance();

            AnalyticsEvent analyticsEvent = eventBuilder.build();
            tracker.track(app, "ArticleScreen", analyticsEvent);
            // The screen request carries the article id, issuer and title as string extras, plus
            // the new-task and clear-top intent flags.
            StarterActivity activity = new StarterActivity.StarterActivityBuilder(CommentsActivity.class).addFlag(Intent.FLAG_ACTIVITY_NEW_TASK).addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).addStringExtra("ArticleId", this.mArticleId).addStringExtra("Issuer", this.mArticleIssuer).addStringExtra("Title", this.mArticleTitle).build();
            // The activity is not started here. The built request is posted on the app's event bus
            // instead.
            ReaderApp.getInstance().getEventBus().post(activity);
        });
        GlobalInjectionsKt.applyScaledFont(this.mDiscussButton, StyleIds.paragraph_1_chat);
        View separatorView = itemView.findViewById(ResourceIds.article_comment_separator_view);
        this.mSeparatorView = separatorView;
    }

    public final void onBind(CommentsBodyItem pData) {
        String articleId = pData.getArticleId();
        // requireNonNull throws if the body item has no article id or issuer, so such a row fails
        // at bind time instead of loading comments for a null key.
        Objects.requireNonNull(articleId);
        this.mArticleId = articleId;
        String articleIssuer = pData.getArticleIssuer();
        Objects.requireNonNull(articleIssuer);
        this.mArticleIssuer = articleIssuer;
        // The adapter receives the same id and issuer that later cache edits use.
        this.mAdapter.setArticleId(this.mArticleId);
        this.mAdapter.setArticleIssuer(this.mArticleIssuer);
        requestComments();
    }

    public final void requestComments() {
        // The ids are read together when the request is made, so the thread always loads a
        // matching issuer and id even if the row is rebound meanwhile.
        final String articleIssuer = mArticleIssuer;
        final String articleId = mArticleId;
        Runnable runnable = new Runnable() {
            public final void run() {
                // This runs on a new background thread and asks the cache for top comments with a
                // count of 2.
                CommentsResponse response = CommentsCache.Companion.loadTopComments(articleIssuer, articleId, 2);
                // The result event carries the article id, which setData compares against the
                // row's current id.
                new IncomingPopularCommentsResultInosmi(articleId, false, response).post();
            }
        };
        // A new thread starts on every bind. If the row is rebound quickly, results for an earlier
        // article can still arrive, and setData's id check discards them.
        new Thread(runnable).start();
    }

    public final void setData(String pArticleId, String pArticleTitle, boolean discussEnabled, List<Comment> pDataArray) {
        // A result for a different article is ignored, because the row may have been rebound since
        // the request was made.
        if (Objects.equals(pArticleId, this.mArticleId)) {
            this.mArticleTitle = pArticleTitle;
            // A null list counts the same as an empty list: no comments present.
            boolean itCommentsPresent = (pDataArray == null || pDataArray.isEmpty()) ? false : true;
            // Every view is first hidden and the button re-enabled, so the cases below start from
            // the same state whatever the previous bind showed.
            this.mTitleView.setVisibility(View.GONE);
            this.mList.setVisibility(View.GONE);
            this.mDiscussButton.setVisibility(View.GONE);
            this.mDiscussButton.setEnabled(true);
            this.mSeparatorView.setVisibility(View.GONE);
            // Discussion on and comments present: show the title, the list and an enabled button,
            // with no separator.
            if ((discussEnabled) && (itCommentsPresent)) {
                this.mTitleView.setVisibility(View.VISIBLE);
                this.mList.setVisibility(View.VISIBLE);
                this.mDiscussButton.setVisibility(View.VISIBLE);

                this.mAdapter.setData(pDataArray);
                // The adapter receives the flag together with the data it applies to.
                this.mAdapter.discussEnabled = discussEnabled;
            } else if ((!discussEnabled) && (itCommentsPresent)) {
                this.mTitleView.setVisibility(View.VISIBLE);
                this.mList.setVisibility(View.VISIBLE);
                this.mAdapter.setData(pDataArray);
                this.mAdapter.discussEnabled = discussEnabled;
                this.mSeparatorView.setVisibility(View.VISIBLE);
                this.mDiscussButton.setVisibility(View.VISIBLE);
                this.mDiscussButton.setEnabled(false);
            } else if ((discussEnabled) && (!itCommentsPresent)) {
                this.mDiscussButton.setVisibility(View.VISIBLE);
            }
            // Empty ids send editComments down the path that applies the stored complain and block
            // lists instead of unblocking anything.
            editComments("", "");
            // Runs after setEnabled above, so the background matches the button's final enabled
            // state.
            setupScheme();
        }
    }

    public void setupScheme() {
        // The background follows the enabled state. setData disables the button only when comments
        // exist and discussion is off.
        if (this.mDiscussButton.isEnabled()) {
            Button button = this.mDiscussButton;
            Context context = this.itemView.getContext();
            button.setBackground(ContextResources.getDrawable(context, DrawableResources.inosmi_article_button_gradient));
        } else {
            Button disabledButton = this.mDiscussButton;
            Context disabledContext = this.itemView.getContext();
            disabledButton.setBackground(ContextResources.getDrawable(disabledContext, DrawableResources.article_comments_disabled_button_oval_corners_shape_w_theme));
        }
    }

    /**
     * Finds the first comment with the given id and replaces it with a SEND_OK copy that carries
     * the given reaction item. Only units of the chosen type are switched on.
     */
    public final void editCommentReactions(String pCommentId, ReactionsBodyItem pReaction, int pType) {
        List<Comment> comments = this.mAdapter.getData();
        Iterator<Comment> iterator = comments.iterator();
        while (iterator.hasNext()) {
            Comment comment = iterator.next();
            if (Objects.equals(comment.getId(), pCommentId)) {
                Comment updatedComment = new Comment(comment.getId(), true, comment.getUser(), comment.getBody(), comment.getPublishedAt(), comment.getPublishedAtMicroTime(), comment.getParent(), CommentState.SEND_OK);
                // Reached only when a comment matches, so a null reaction item throws only when
                // there is something to update.
                Objects.requireNonNull(pReaction);
                // Changes the passed units in place: every unit is switched off, then units whose
                // type equals pType are switched on. For example, pType 2 with units of types 1, 2
                // and 3 leaves only the second unit on.
                for (ReactionUnit reactionUnit : pReaction.getReactionUnits()) {
                    reactionUnit.setOn(false);
                    if (reactionUnit.getType() == pType) {
                        reactionUnit.setOn(true);
                    }
                }
                updatedComment.setReactions(pReaction);
                CommentsCache.Companion cache = CommentsCache.Companion;
                String articleIssuer = this.mArticleIssuer;
                Objects.requireNonNull(articleIssuer);
                String articleId = this.mArticleId;
                Objects.requireNonNull(articleId);
                // The cache is updated before the adapter list, so both hold the same edited
                // comment.
                cache.replaceComment(articleIssuer, articleId, updatedComment);
                comments.set(comments.indexOf(comment), updatedComment);
                CommentsAdapter commentsAdapter = this.mAdapter;
                Objects.requireNonNull(commentsAdapter);
                commentsAdapter.notifyDataSetChanged();
                // Returns after the first match, so at most one comment changes per call.
                return;
            }
        }
    }

    /**
     * Complain markers are always applied. Block handling runs only when the session user id is
     * non-empty. A non-empty comment id unblocks that comment; otherwise a non-empty user id
     * unblocks every comment by that user and every reply to one; otherwise the stored block lists
     * are applied. For example, ("", "u7") resets comments written by u7 to SEND_OK.
     */
    public final void editComments(String pCommentId, String pUserId) {
        editComplainedComments();
        editComplainedUsers();
        CharSequence userId = UserSession.getUserId();
        // Throws if the session has no user id object at all. An empty id skips all block
        // handling.
        Objects.requireNonNull(userId);
        if (userId.length() > 0) {
            if (pCommentId.length() > 0) {
                unblockCommentOrUser(false, pCommentId);
            } else if (pUserId.length() > 0) {
                unblockCommentOrUser(true, pUserId);
            } else {
                editBlockedComments();
                editBlockedUsers();
            }
        }
    }

    private final void editComplainedComments() {
        String chatComplainIds = GlobalInjectionsKt.getChatComplainIds(this.mArticleId);
        Objects.requireNonNull(chatComplainIds);
        // The stored value is a comma-separated list of complained comment ids for this article. A
        // limit of 0 means Kotlin's split applies no limit.
        List<String> ids = new Regex(",").split(chatComplainIds, 0);
        editCommentsData(ids.toArray(new String[0]), CommentState.COMMENT_COMPLAIN, false);
    }

    private final void editComplainedUsers() {
        // This complained-user list does not depend on the article id, unlike the per-article
        // comment list.
        String chatComplainUserIds = GlobalInjectionsKt.getChatComplainUserIds();
        Objects.requireNonNull(chatComplainUserIds);
        List<String> ids = new Regex(",").split(chatComplainUserIds, 0);
        editCommentsData(ids.toArray(new String[0]), CommentState.COMMENT_COMPLAIN, true);
    }

    private final void editBlockedComments() {
        // This blocked-comment list is read per article id.
        String chatBlockedIds = GlobalInjectionsKt.getChatBlockedIds(this.mArticleId);
        Objects.requireNonNull(chatBlockedIds);
        List<String> ids = new Regex(",").split(chatBlockedIds, 0);
        editCommentsData(ids.toArray(new String[0]), CommentState.COMMENT_BLOCK, false);
    }

    private final void editBlockedUsers() {
        // This blocked-user list is read without an article id. Matches mark comments with the
        // block-user state.
        String blockedUserIds = GlobalInjectionsKt.getBlockedUserIds();
        Objects.requireNonNull(blockedUserIds);
        List<String> ids = new Regex(",").split(blockedUserIds, 0);
        editCommentsData(ids.toArray(new String[0]), CommentState.COMMENT_BLOCK_USER, true);
    }

    // Replaces every comment (or the parent it replies to) whose comment id or user id is listed
    // with a copy in the given state, both in the cache and in the adapter.
    private final void editCommentsData(String[] pCommentsData, CommentState pState, boolean pBlockUsers) {
        // position follows the loop's index, so set writes each edited comment back to the same
        // slot in the adapter list.
        int position = 0;
        for (Comment comment : (List<Comment>) this.mAdapter.getData()) {
            int nextPosition = position + 1;
            for (String listedId : pCommentsData) {
                // In user mode the author's user id is compared, and a comment without a user
                // throws. Otherwise the comment's own id is compared.
                String id = pBlockUsers ? ((User) Objects.requireNonNull(comment.getUser())).getId() : comment.getId();
                if (Objects.equals(id, listedId)) {
                    // The complain state replaces the text with the complain string resource. The
                    // block states keep the original body.
                    String body = pState == CommentState.COMMENT_COMPLAIN ? ReaderApp.getInstance().getResources().getString(R.string.comments_complain_text) : comment.getBody();
                    Comment editedComment = new Comment(comment.getId(), true, comment.getUser(), body, comment.getPublishedAt(), comment.getPublishedAtMicroTime(), comment.getParent(), pState);
                    CommentsCache.Companion.replaceComment(this.mArticleIssuer, this.mArticleId, editedComment);
                    this.mAdapter.getData().set(position, editedComment);
                }
                // The parent check runs for every listed id as well, so a reply whose quoted
                // parent matches is rebuilt even when the reply itself does not match.
                Comment parent = comment.getParent();
                if (parent != null) {
                    String parentId = pBlockUsers ? ((User) Objects.requireNonNull(parent.getUser())).getId() : parent.getId();
                    if (Objects.equals(parentId, listedId)) {
                        String parentBody = pState == CommentState.COMMENT_COMPLAIN ? ReaderApp.getInstance().getResources().getString(R.string.comments_complain_text) : parent.getBody();
                        Comment editedParent = new Comment(parent.getId(), true, parent.getUser(), parentBody, parent.getPublishedAt(), parent.getPublishedAtMicroTime(), parent.getParent(), pState);
                        // The reply keeps its own state, defaulting to SEND_OK when it has none.
                        // Only the embedded parent receives pState.
                        CommentState state = comment.getState();
                        if (state == null) {
                            state = CommentState.SEND_OK;
                        }
                        Comment editedComment = new Comment(comment.getId(), true, comment.getUser(), comment.getBody(), comment.getPublishedAt(), comment.getPublishedAtMicroTime(), editedParent, state);
                        CommentsCache.Companion.replaceComment(this.mArticleIssuer, this.mArticleId, editedComment);
                        this.mAdapter.getData().set(position, editedComment);
                    }
                }
            }
            position = nextPosition;
        }
        // One refresh after all edits, instead of one per changed entry.
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets each matching comment to SEND_OK, and also the quoted parent inside any reply whose
     * parent matches, in both the cache and the adapter list.
     */
    private final void unblockCommentOrUser(boolean pIsUser, String pId) {
        int position = 0;
        for (Comment comment : (List<Comment>) this.mAdapter.getData()) {
            int nextPosition = position + 1;

            String id = pIsUser ? ((User) Objects.requireNonNull(comment.getUser())).getId() : comment.getId();
            if (Objects.equals(pId, id)) {
                Comment unblockedComment = new Comment(comment.getId(), true, comment.getUser(), comment.getBody(), comment.getPublishedAt(), comment.getPublishedAtMicroTime(), comment.getParent(), CommentState.SEND_OK);
                CommentsCache.Companion.replaceComment(this.mArticleIssuer, this.mArticleId, unblockedComment);
                this.mAdapter.getData().set(position, unblockedComment);
                // Reassigning the loop variable makes the parent step build on the unblocked copy,
                // so a reply that matches both ways keeps both changes.
                comment = unblockedComment;
            }
            Comment parent = comment.getParent();
            if (parent != null) {
                String parentId = pIsUser ? ((User) Objects.requireNonNull(parent.getUser())).getId() : parent.getId();
                if (Objects.equals(pId, parentId)) {
                    Comment unblockedParent = new Comment(parent.getId(), true, parent.getUser(), parent.getBody(), parent.getPublishedAt(), parent.getPublishedAtMicroTime(), parent.getParent(), CommentState.SEND_OK);
                    // As with blocking, the reply's own state is preserved, falling back to
                    // SEND_OK when it is null.
                    CommentState state = comment.getState();
                    if (state == null) {
                        state = CommentState.SEND_OK;
                    }
                    Comment updatedComment = new Comment(comment.getId(), true, comment.getUser(), comment.getBody(), comment.getPublishedAt(), comment.getPublishedAtMicroTime(), unblockedParent, state);
                    CommentsCache.Companion.replaceComment(this.mArticleIssuer, this.mArticleId, updatedComment);
                    this.mAdapter.getData().set(position, updatedComment);
                }
            }
            position = nextPosition;
        }
        // The adapter is notified once, even when nothing matched.
        this.mAdapter.notifyDataSetChanged();
    }
}
