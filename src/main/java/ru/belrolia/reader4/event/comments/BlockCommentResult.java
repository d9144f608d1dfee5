package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Blocking (or unblocking) a comment ended. */
public class BlockCommentResult extends BaseEvent {
    private final boolean successful;
    private final String articleId;
    private final String commentId;
    private final boolean commentBlocked;

    public BlockCommentResult(boolean successful, String articleId, String commentId, boolean commentBlocked) {
        this.successful = successful;
        this.articleId = articleId;
        this.commentId = commentId;
        this.commentBlocked = commentBlocked;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isCommentBlocked() {
        return commentBlocked;
    }
}
