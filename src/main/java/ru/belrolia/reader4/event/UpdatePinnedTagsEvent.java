package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.TagItem;

/** A tag was pinned to (or unpinned from) the feed. */
public class UpdatePinnedTagsEvent extends BaseEvent {
    private final boolean addTag;
    private final TagItem tagItem;

    public UpdatePinnedTagsEvent(boolean addTag, TagItem tagItem) {
        this.addTag = addTag;
        this.tagItem = tagItem;
    }

    public boolean getAddTag() {
        return addTag;
    }

    public TagItem getTagItem() {
        return tagItem;
    }
}
