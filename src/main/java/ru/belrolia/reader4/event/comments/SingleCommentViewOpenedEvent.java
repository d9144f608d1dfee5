package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;

/** A single comment's view was opened. */
public class SingleCommentViewOpenedEvent extends BaseEvent {
    private final Comment comment;

    public SingleCommentViewOpenedEvent(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }
}
