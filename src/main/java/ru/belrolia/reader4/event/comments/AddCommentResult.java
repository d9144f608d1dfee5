package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Sending a comment ended. */
public class AddCommentResult extends BaseEvent {
    private final boolean successful;
    private final String commentId;
    private final String commentText;
    private final Integer errorCode;
    private final String errorMessage;

    public AddCommentResult(boolean successful, String commentId, String commentText, Integer errorCode, String errorMessage) {
        this.successful = successful;
        this.commentId = commentId;
        this.commentText = commentText;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
