package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.riadata.core.model.IArticle;

/** A horizontally scrolled block of article cards in a feed. */
public class NewsHorizontalBlockItem implements IArticle, Serializable {
    private String title;
    private ArrayList<IArticle> list;

    public NewsHorizontalBlockItem() {
    }

    public NewsHorizontalBlockItem(String title, ArrayList<IArticle> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<IArticle> getList() {
        return list;
    }
}
