package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

/** One row of tags as laid out for the tags view. */
public class TagRow implements Serializable {
    private ArrayList<TagItem> tags;

    public TagRow() {
    }

    public TagRow(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public int getNumberTags() {
        return tags == null ? 0 : tags.size();
    }

    public TagItem getTag(int index) {
        return tags.get(index);
    }
}
