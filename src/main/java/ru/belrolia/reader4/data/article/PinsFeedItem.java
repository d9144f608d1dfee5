package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.riadata.core.model.IArticle;

/** The pinned tags card in a feed. */
public class PinsFeedItem implements IArticle, Serializable {
    private ArrayList<TagItem> tags;

    public PinsFeedItem() {
    }

    public PinsFeedItem(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    /** The pinned tags as a tags row body (up to seven tags a row), or null when none are pinned. */
    public TagsBodyItem getTagsBodyItem() {
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        ArrayList<TagRow> rows = new ArrayList<>();
        for (int i = 0; i < tags.size(); i += 7) {
            rows.add(new TagRow(new ArrayList<>(tags.subList(i, Math.min(tags.size(), i + 7)))));
        }
        return new TagsBodyItem(rows);
    }
}
