package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.TagRow;

/** The article's tags, laid out in rows. */
public class TagsBodyItem implements IBodyItem, Serializable {
    private ArrayList<TagRow> tagRows;

    public TagsBodyItem() {
    }

    public TagsBodyItem(ArrayList<TagRow> tagRows) {
        this.tagRows = tagRows;
    }

    @Override
    public String getType() {
        return "tags";
    }

    @Override
    public int getIntType() {
        return 360;
    }

    public ArrayList<TagRow> getTagRows() {
        return tagRows;
    }

    /** It holds any tag at all. */
    public boolean hasOriginalTags() {
        return !getAllTags().isEmpty();
    }

    public ArrayList<String> getAllTags() {
        ArrayList<String> all = new ArrayList<>();
        if (tagRows != null) {
            for (TagRow row : tagRows) {
                for (int i = 0; i < row.getNumberTags(); i++) {
                    all.add(row.getTag(i).getTitle());
                }
            }
        }
        return all;
    }
}
