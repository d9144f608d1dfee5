package ru.belrolia.reader4.data.comment;

import java.util.ArrayList;

/** One comment fetched alone, with the comments that answer it. */
public class CommentSingleResponse {
    private final ArrayList<Comment> comments;

    public CommentSingleResponse(ArrayList<Comment> comments) {
        this.comments = comments == null ? new ArrayList<>() : comments;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
