package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.hs.Feed;

/** The feed of a chosen tag is ready (error code 0) or not, matched by the id its caller chose. */
public class TagCallbackEvent extends BaseEvent {
    private final long eventId;
    private final TagItem tagItem;
    private Feed tagFeed;
    private int errorCode;
    private String errorDescription;

    public TagCallbackEvent(long eventId, TagItem tagItem) {
        this.eventId = eventId;
        this.tagItem = tagItem;
    }

    public long getEventId() {
        return eventId;
    }

    public TagItem getTagItem() {
        return tagItem;
    }

    public Feed getTagFeed() {
        return tagFeed;
    }

    public void setTagFeed(Feed tagFeed) {
        this.tagFeed = tagFeed;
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
}
