package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;

import java.util.List;

/** An article's top comments were loaded. */
public class IncomingPopularCommentsResult extends BaseEvent {
    private final String articleId;
    private final boolean commentingOpen;
    private final boolean fromToolbar;
    private final List<Comment> comments;

    public IncomingPopularCommentsResult(String articleId, boolean commentingOpen, boolean fromToolbar, List<Comment> comments) {
        this.articleId = articleId;
        this.commentingOpen = commentingOpen;
        this.fromToolbar = fromToolbar;
        this.comments = comments;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isCommentingOpen() {
        return commentingOpen;
    }

    public boolean isFromToolbar() {
        return fromToolbar;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
