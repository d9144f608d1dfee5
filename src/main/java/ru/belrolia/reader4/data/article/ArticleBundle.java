package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.riadata.core.model.IArticle;

/** The rows of one feed (or block) in order: articles, block titles, the next-page place. */
public class ArticleBundle implements Serializable {
    private final String id;
    private final ArrayList<IArticle> list = new ArrayList<>();

    public ArticleBundle(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArrayList<IArticle> getList() {
        return list;
    }
}
