package ru.belrolia.reader4.event.favorite;

import ru.belrolia.reader4.data.article.ArticleBundle;

/** The user's favourite articles, as one bundle. */
public class FavoriteBundle extends ArticleBundle {
    public FavoriteBundle() {
        super("favorites");
    }
}
