package ru.belrolia.reader4.event;

/** Opens the article whose chat room was chosen. */
public class OpenChatArticleEvent extends BaseEvent {
    private final String articleId;
    private final String articleIssuer;
    private final String articleUrl;

    public OpenChatArticleEvent(String articleId, String articleIssuer, String articleUrl) {
        this.articleId = articleId;
        this.articleIssuer = articleIssuer;
        this.articleUrl = articleUrl;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
