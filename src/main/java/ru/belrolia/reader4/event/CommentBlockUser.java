package ru.belrolia.reader4.event;

/** The user asked to block (or unblock) a comment's author. */
public class CommentBlockUser extends BaseEvent {
    private final boolean blockUser;
    private final String articleIssuer;
    private final String articleId;
    private final String userId;

    public CommentBlockUser(boolean blockUser, String articleIssuer, String articleId, String userId) {
        this.blockUser = blockUser;
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
        this.userId = userId;
    }

    public boolean getBlockUser() {
        return blockUser;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUserId() {
        return userId;
    }
}
