package ru.belrolia.reader4.data.comment;

/** Whether chat notifications are on for one room. */
public class ChatRoomNotificationsState {
    private final String articleId;
    private final boolean active;

    public ChatRoomNotificationsState(String articleId, boolean active) {
        this.articleId = articleId;
        this.active = active;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isActive() {
        return active;
    }
}
