package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.riadata.core.model.IArticle;

/** Articles found by a search, as one row of the search results. */
public class ArticleShortBundle implements IArticle, Serializable {
    private ArrayList<ArticleShort> list;

    public ArticleShortBundle() {
    }

    public ArticleShortBundle(ArrayList<ArticleShort> list) {
        this.list = list;
    }

    public ArrayList<ArticleShort> getList() {
        return list;
    }
}
