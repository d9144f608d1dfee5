package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.IArticle;

/** A spacer spanning the feed's columns. */
public class SpanItem implements IArticle, Serializable {
    private int height;

    public SpanItem() {
    }

    public SpanItem(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
