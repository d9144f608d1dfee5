package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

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
}
