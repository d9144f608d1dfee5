package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** A complaint about a user ended. */
public class ReportCommentUserResult extends BaseEvent {
    private final boolean successful;
    private final String userId;
    private final String articleId;
    private final String errorMessage;

    public ReportCommentUserResult(boolean successful, String userId, String articleId, String errorMessage) {
        this.successful = successful;
        this.userId = userId;
        this.articleId = articleId;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getUserId() {
        return userId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
