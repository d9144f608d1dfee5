package ru.belrolia.reader4.data.comment;

import java.util.ArrayList;

/** Comments ready for a list (the next-page cursor first, then the comments) and whether commenting is open. */
@SuppressWarnings("unchecked")
public class CommentsResult {
    private final boolean commentingOpen;
    private final ArrayList<IComment> comments;

    public CommentsResult(boolean commentingOpen, ArrayList<?> comments) {
        this.commentingOpen = commentingOpen;
        this.comments = (ArrayList<IComment>) (ArrayList) comments;
    }

    public boolean isCommentingOpen() {
        return commentingOpen;
    }

    public ArrayList<IComment> getComments() {
        return comments;
    }
}
