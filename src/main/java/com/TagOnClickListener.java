package com;

import android.view.View;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent;
import ru.belrolia.reader5.data.search.TagsSearchCache;

/**
 * Taps on the tags of a tags row (each tag view carries its TagItem under tags_tag_object): a tag of
 * the pinned row is unpinned, any other tag is pinned; the feeds hear of it through UpdatePinnedTagsEvent.
 */
public class TagOnClickListener implements View.OnClickListener {
    private boolean pinned;

    public void markPinned() {
        pinned = true;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(ResourceIds.tags_tag_object);
        if (!(tag instanceof TagItem)) {
            return;
        }
        TagItem item = (TagItem) tag;
        if (pinned) {
            TagsSearchCache.INSTANCE.unpin(item);
        } else {
            TagsSearchCache.INSTANCE.pin(item);
        }
        new UpdatePinnedTagsEvent(!pinned, item).post();
    }
}
