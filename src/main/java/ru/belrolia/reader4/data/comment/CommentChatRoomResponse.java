package ru.belrolia.reader4.data.comment;

/** One chat room (an article's chat) in the rooms list. */
public class CommentChatRoomResponse {
    private String articleId;
    private String issuer;
    private String url;
    private String title;
    private Integer totalMessagesCount;
    private Integer totalUsersCount;
    private String coverUrl;

    public String getArticleId() {
        return articleId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalMessagesCount() {
        return totalMessagesCount;
    }

    public Integer getTotalUsersCount() {
        return totalUsersCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
