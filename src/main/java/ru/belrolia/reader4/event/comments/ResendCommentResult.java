package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** The user chose to send a failed comment again. */
public class ResendCommentResult extends BaseEvent {
    private final String commentText;

    public ResendCommentResult(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentText() {
        return commentText;
    }
}
