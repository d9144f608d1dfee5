package ru.belrolia.reader4.event;

/** The user asked to block (or unblock) one comment. */
public class CommentBlockContent extends BaseEvent {
    private final boolean blockComment;
    private final String articleIssuer;
    private final String articleId;
    private final String commentId;

    public CommentBlockContent(boolean blockComment, String articleIssuer, String articleId, String commentId) {
        this.blockComment = blockComment;
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    public boolean getBlockComment() {
        return blockComment;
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
