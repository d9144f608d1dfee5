package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.IArticle;

/** The title row of a block in a feed. */
public class NewsBlockTitleItem implements IArticle, Serializable {
    private String title;

    public NewsBlockTitleItem() {
    }

    public NewsBlockTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
