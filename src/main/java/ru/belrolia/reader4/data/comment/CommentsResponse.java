package ru.belrolia.reader4.data.comment;

import java.util.ArrayList;

/** An article's comments as the server answers them: the comments, whether commenting is open, the next page. */
public class CommentsResponse {
    private final ArrayList<Comment> comments;
    private final boolean commentingOpen;
    private final NextPageComment nextPageComment;

    public CommentsResponse(ArrayList<Comment> comments, boolean commentingOpen, NextPageComment nextPageComment) {
        this.comments = comments == null ? new ArrayList<>() : comments;
        this.commentingOpen = commentingOpen;
        this.nextPageComment = nextPageComment;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public boolean isCommentingOpen() {
        return commentingOpen;
    }

    public NextPageComment getNextPageComment() {
        return nextPageComment;
    }
}
