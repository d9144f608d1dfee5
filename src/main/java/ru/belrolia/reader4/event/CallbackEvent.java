package ru.belrolia.reader4.event;

/**
 * The end of an article load started with this id. Error code 0: the article is in the local store; 2: the
 * article is a web page (open its address); other codes: the load failed (the HTTP status, or 1 without one).
 */
public class CallbackEvent extends BaseEvent {
    private final long eventId;
    private final boolean useSnack;
    private int errorCode;
    private String errorDescription;
    private String articleJson;
    private String articleId;
    private String issuer;
    private String articleUrl;

    public CallbackEvent(long eventId) {
        this(eventId, false);
    }

    public CallbackEvent(long eventId, boolean useSnack) {
        this.eventId = eventId;
        this.useSnack = useSnack;
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isUseSnack() {
        return useSnack;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getArticleJson() {
        return articleJson;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public void setArticle(String articleId, String issuer, String articleUrl, String articleJson) {
        this.articleId = articleId;
        this.issuer = issuer;
        this.articleUrl = articleUrl;
        this.articleJson = articleJson;
    }
}
