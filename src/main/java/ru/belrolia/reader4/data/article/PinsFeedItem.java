package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.riadata.core.model.IArticle;

/** The card of pinned tags in a feed. */
public class PinsFeedItem implements IArticle, Serializable {
    private final TagsBodyItem tagsBodyItem;

    public PinsFeedItem(TagsBodyItem tagsBodyItem) {
        this.tagsBodyItem = tagsBodyItem;
    }

    public TagsBodyItem getTagsBodyItem() {
        return tagsBodyItem;
    }
}
