package ru.belrolia.reader4.event;

/**
 * The answer to one article load, matched by the id its caller chose. Error code 0: loaded and saved; 2: the
 * article has no body here and opens in the browser; -1: no answer (no network, server down); others: the
 * server's HTTP code. The article's id, issuer, address and JSON come with a successful answer.
 */
public class CallbackEvent extends BaseEvent {
    private final long eventId;
    private final boolean useSnack;
    private int errorCode;
    private String errorDescription;
    private String articleId;
    private String issuer;
    private String articleUrl;
    private String articleJson;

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

    public void setError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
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

    public String getArticleJson() {
        return articleJson;
    }

    public void setArticle(String articleId, String issuer, String articleUrl, String articleJson) {
        this.articleId = articleId;
        this.issuer = issuer;
        this.articleUrl = articleUrl;
        this.articleJson = articleJson;
    }
}
