package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;

/** The quoted parent of a comment was tapped. */
public class ParentCommentTapResult extends BaseEvent {
    private final Comment parentComment;

    public ParentCommentTapResult(Comment parentComment) {
        this.parentComment = parentComment;
    }

    public Comment getParentComment() {
        return parentComment;
    }
}
