package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;

import java.util.ArrayList;

/** A single comment was fetched. */
public class SingleCommentResult extends BaseEvent {
    private final boolean successful;
    private final Integer errorCode;
    private final ArrayList<Comment> comments;

    public SingleCommentResult(boolean successful, Integer errorCode, ArrayList<Comment> comments) {
        this.successful = successful;
        this.errorCode = errorCode;
        this.comments = comments;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
