package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.ArticleFull;

/** An article was loaded in full. */
public class FullArticleEvent extends BaseEvent {
    private final ArticleFull article;

    public FullArticleEvent(ArticleFull article) {
        this.article = article;
    }

    public ArticleFull getArticle() {
        return article;
    }
}
