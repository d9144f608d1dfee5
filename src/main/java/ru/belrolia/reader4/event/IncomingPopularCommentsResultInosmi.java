package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.comment.Comment;

import java.util.List;

/** An article's top comments were loaded. */
public class IncomingPopularCommentsResultInosmi extends BaseEvent {
    private final String articleId;
    private final boolean commentingOpen;
    private final List<Comment> comments;

    public IncomingPopularCommentsResultInosmi(String articleId, boolean commentingOpen, List<Comment> comments) {
        this.articleId = articleId;
        this.commentingOpen = commentingOpen;
        this.comments = comments;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isCommentingOpen() {
        return commentingOpen;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
