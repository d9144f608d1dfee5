package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.hs.Feed;

/** The end of loading a tag's list: error code 0 and the tag's feed when loaded. */
public class TagCallbackEvent extends CallbackEvent {
    private final TagItem tagItem;
    private Feed tagFeed;

    public TagCallbackEvent(long eventId, TagItem tagItem) {
        super(eventId);
        this.tagItem = tagItem;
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
}
