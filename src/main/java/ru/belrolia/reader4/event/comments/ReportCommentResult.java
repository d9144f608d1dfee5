package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** A complaint about a comment ended. */
public class ReportCommentResult extends BaseEvent {
    private final boolean successful;
    private final String commentId;
    private final String articleId;
    private final String errorMessage;

    public ReportCommentResult(boolean successful, String commentId, String articleId, String errorMessage) {
        this.successful = successful;
        this.commentId = commentId;
        this.articleId = articleId;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
