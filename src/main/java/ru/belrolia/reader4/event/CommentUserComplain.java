package ru.belrolia.reader4.event;

/** The user complained about a comment's author. */
public class CommentUserComplain extends BaseEvent {
    private final String userId;
    private final String articleIssuer;
    private final String articleId;
    private final String commentId;

    public CommentUserComplain(String userId, String articleIssuer, String articleId, String commentId) {
        this.userId = userId;
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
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
