package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** A link to another article (read also, related, a breaking story), shown as a card or a small row. */
public class LinkedArticleItem implements IBodyItem, Serializable {
    private String linkedArticleId;
    private String linkedArticleIssuer;
    private String linkedArticleTitle;
    private String url;
    private long publishedAt;
    private Media cover;
    private boolean showReadAlso;

    public LinkedArticleItem(String id, String issuer, String title, String url, long publishedAt) {
        this.linkedArticleId = id;
        this.linkedArticleIssuer = issuer;
        this.linkedArticleTitle = title;
        this.url = url;
        this.publishedAt = publishedAt;
    }

    public LinkedArticleItem(ArticleShort article) {
        this(article.getId(), article.getIssuer(), article.getTitle(), article.getUrl(), article.getPublishedAt());
        this.cover = article.getCover();
    }

    @Override
    public String getType() {
        return "linked_article";
    }

    @Override
    public int getIntType() {
        return 20;
    }

    public String getLinkedArticleId() {
        return linkedArticleId;
    }

    public String getLinkedArticleIssuer() {
        return linkedArticleIssuer;
    }

    public String getLinkedArticleTitle() {
        return linkedArticleTitle;
    }

    public String getUrl() {
        return url;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public Media getCover() {
        return cover;
    }

    public boolean isShowReadAlso() {
        return showReadAlso;
    }

    public void setShowReadAlso(boolean showReadAlso) {
        this.showReadAlso = showReadAlso;
    }
}
