package com;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent;
import ru.belrolia.reader5.data.search.TagsSearchCache;

/**
 * Taps on the tags of a tags row (each tag view carries its TagItem under tags_tag_object). In an article
 * (a TagSelectListener shows the row) the tag opens its list; elsewhere a tag of the pinned row is unpinned,
 * any other tag is pinned, and the feeds hear of it through UpdatePinnedTagsEvent.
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
        TagSelectListener listener = tagSelectListener(view);
        if (listener != null) {
            listener.selectTag(item);
            return;
        }
        if (pinned) {
            TagsSearchCache.INSTANCE.unpin(item);
        } else {
            TagsSearchCache.INSTANCE.pin(item);
        }
        new UpdatePinnedTagsEvent(!pinned, item).post();
    }

    /** The fragment (or else the activity) showing the view that opens tags, if any. */
    private static TagSelectListener tagSelectListener(View view) {
        try {
            for (Fragment f = FragmentManager.findFragment(view); f != null; f = f.getParentFragment()) {
                if (f instanceof TagSelectListener) {
                    return (TagSelectListener) f;
                }
            }
        } catch (IllegalStateException notInFragment) {
            // the view is not in a fragment
        }
        android.app.Activity activity = ContextUtils.getActivity(view.getContext());
        return activity instanceof TagSelectListener ? (TagSelectListener) activity : null;
    }
}
