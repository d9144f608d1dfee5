package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.BaseEvent;
import java.util.ArrayList;

/** A chat message arrived (or was added locally); the list is the article's comments now. */
@SuppressWarnings("unchecked")
public class IncomingChatCommentResult extends BaseEvent {
    private final String commentId;
    private final ArrayList<IComment> comments;

    public IncomingChatCommentResult(String commentId, ArrayList<?> comments) {
        this.commentId = commentId;
        this.comments = (ArrayList<IComment>) (ArrayList) comments;
    }

    public String getCommentId() {
        return commentId;
    }

    public ArrayList<IComment> getComments() {
        return comments;
    }
}
