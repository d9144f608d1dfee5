package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsResult;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.comment.NextPageComment;
import ru.belrolia.reader4.event.comments.IncomeCommentsResult;

/**
 * Comment rows (CommentViewHolder) of a chat or of an article's top comments; a page cursor shows
 * as a "load more" row that loads the older page.
 */
public final class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_NEXT_PAGE = 1;

    private final Context context;
    private final List<IComment> data = new ArrayList<>();
    private String articleId;
    private String articleIssuer;
    private String lastViewedCommentId;
    /** Whether the article is still open for comments. */
    public boolean discussEnabled = true;
    /** Whether the rows show their menu button (the block and complaint sheet). */
    public boolean menuVisible;

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleIssuer(String articleIssuer) {
        this.articleIssuer = articleIssuer;
    }

    public void setIssuer(String issuer) {
        setArticleIssuer(issuer);
    }

    public void setCommentingOpen(boolean open) {
        discussEnabled = open;
    }

    /** The first unread comment: its row shows the "new messages" line. */
    public void setLastViewedCommentId(String commentId) {
        lastViewedCommentId = commentId;
    }

    public void setData(List<? extends IComment> comments) {
        data.clear();
        if (comments != null) {
            data.addAll(comments);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
    public List getData() {
        return data;
    }

    public IComment getItem(int position) {
        return data.get(position);
    }

    public void clearAll() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof NextPageComment ? TYPE_NEXT_PAGE : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_NEXT_PAGE) {
            return new RecyclerView.ViewHolder(inflater.inflate(LayoutIds.item_comment_load_more_inosmi, parent, false)) {
            };
        }
        return new CommentViewHolder(inflater.inflate(LayoutIds.item_comment_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IComment item = data.get(position);
        if (item instanceof NextPageComment) {
            holder.itemView.setOnClickListener(v -> loadPage((NextPageComment) item));
            return;
        }
        Comment comment = (Comment) item;
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // The holder posts its events with the issuer as postId and the article as sectionId.
        commentHolder.setIds(articleId == null ? "" : articleId, articleIssuer == null ? "" : articleIssuer);
        commentHolder.setReactionsEnabled(discussEnabled);
        commentHolder.setBottomSheetEnabled(discussEnabled);
        commentHolder.setMenuVisible(menuVisible);
        // Comment.equals leaves out the reactions, which a like or the live socket changes, so the
        // list redraws the row on every bind.
        commentHolder.setForceUpdate(true);
        commentHolder.bind(comment);
        if (comment.getId().equals(lastViewedCommentId)) {
            commentHolder.showNewMessages();
        }
    }

    private void loadPage(NextPageComment cursor) {
        final String issuer = articleIssuer;
        final String article = articleId;
        new Thread(() -> {
            CommentsResult result = CommentsCache.Companion.loadComments(issuer, article, cursor);
            new IncomeCommentsResult(true, result.isCommentingOpen(), result.getComments()).post();
        }).start();
    }
}
