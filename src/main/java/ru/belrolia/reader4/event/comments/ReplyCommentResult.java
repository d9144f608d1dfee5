package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;

/** The user chose to answer a comment. */
public class ReplyCommentResult extends BaseEvent {
    private final Comment comment;

    public ReplyCommentResult(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }
}
