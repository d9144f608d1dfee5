/*
 * Holds a list of articles together with an int hash, which start as an empty list and zero.
 */
package ru.belrolia.reader4.data;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.riadata.core.model.IArticle;

public final class TempArticlesCache implements Serializable {
    public static final int $stable = 8;

    private ArrayList<IArticle> articles = new ArrayList<>();
    private int hash;

    /**
     * Returns the live list, so changes made through it alter the cache.
     */
    public final ArrayList<IArticle> getArticles() {
        return this.articles;
    }

    public final int getHash() {
        return this.hash;
    }

    public final void setArticles(ArrayList<IArticle> articles) {
        // Throws for a null list, so articles is never null.
        Intrinsics.checkNotNullParameter(articles, "<set-?>");
        this.articles = articles;
    }

    public final void setHash(int hash) {
        this.hash = hash;
    }
}
