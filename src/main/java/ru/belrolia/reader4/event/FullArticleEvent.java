package ru.belrolia.reader4.event;

import ru.belrolia.riadata.core.model.IArticle;

/** A full article to show. */
public class FullArticleEvent extends BaseEvent {
    private final IArticle article;

    public FullArticleEvent(IArticle article) {
        this.article = article;
    }

    public IArticle getArticle() {
        return article;
    }
}
