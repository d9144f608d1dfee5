package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Blocking (or unblocking) a user ended. */
public class BlockUserResult extends BaseEvent {
    private final boolean successful;
    private final String articleId;
    private final String userId;
    private final boolean userBlocked;

    public BlockUserResult(boolean successful, String articleId, String userId, boolean userBlocked) {
        this.successful = successful;
        this.articleId = articleId;
        this.userId = userId;
        this.userBlocked = userBlocked;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUserBlocked() {
        return userBlocked;
    }
}
