package ru.belrolia.reader4.event;

import java.util.List;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsResponse;

/**
 * An article's top comments were loaded (the response is null when they could not be): the comments and whether
 * commenting is open come from the response.
 */
public class IncomingPopularCommentsResultInosmi extends BaseEvent {
    private final String articleId;
    private final boolean fromToolbar;
    private final CommentsResponse response;

    public IncomingPopularCommentsResultInosmi(String articleId, boolean fromToolbar, CommentsResponse response) {
        this.articleId = articleId;
        this.fromToolbar = fromToolbar;
        this.response = response;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isFromToolbar() {
        return fromToolbar;
    }

    public boolean isCommentingOpen() {
        return response == null || response.isCommentingOpen();
    }

    public List<Comment> getComments() {
        return response == null ? null : response.getComments();
    }
}
