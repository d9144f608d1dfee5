package ru.belrolia.reader4.event;

/** The user complained about a comment. */
public class CommentComplain extends BaseEvent {
    private final String articleIssuer;
    private final String articleId;
    private final String commentId;

    public CommentComplain(String articleIssuer, String articleId, String commentId) {
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    public CommentComplain(String commentId) {
        this.articleIssuer = null;
        this.articleId = null;
        this.commentId = commentId;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }
}
