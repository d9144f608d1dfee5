package ru.belrolia.reader4.data.article.body;

import ru.belrolia.riadata.core.model.Media;

/** The article's headline row, with its cover when it has one and the article's address. */
public class HeadlineBodyItem extends BaseBodyItem {
    private Media cover;
    private String articleUrl;

    public HeadlineBodyItem() {
    }

    public HeadlineBodyItem(String type, String title, Media cover, String articleUrl) {
        super(type, title);
        this.cover = cover;
        this.articleUrl = articleUrl;
    }

    public Media getCover() {
        return cover;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
