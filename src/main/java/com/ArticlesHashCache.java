package com;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.riadata.core.model.IArticle;

/** The article list a pager showed, kept across its screen's recreation under the list's hash. */
public final class ArticlesHashCache {
    private static ArrayList<IArticle> articles;
    private static int hash;

    private ArticlesHashCache() {
    }

    public static synchronized void put(int listHash, List<IArticle> list) {
        hash = listHash;
        articles = new ArrayList<>(list);
    }

    public static synchronized ArrayList<IArticle> getArticles() {
        return articles;
    }

    public static synchronized int getHash() {
        return hash;
    }

    public static synchronized void clear() {
        articles = null;
        hash = 0;
    }
}
