package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** A block title inside the body. */
public class TitleItem implements IBodyItem, Serializable {
    private String title;

    public TitleItem() {
    }

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public String getType() {
        return "title";
    }

    @Override
    public int getIntType() {
        return 170;
    }

    public String getTitle() {
        return title;
    }
}
