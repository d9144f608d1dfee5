package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.Media;

/** A quiz in an article body. */
public class Quiz implements IBodyItem, Serializable {
    private String id;
    private String title;
    private Media cover;
    private String articleUrl;

    public Quiz() {
    }

    public Quiz(String id, String title, Media cover, String articleUrl) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.articleUrl = articleUrl;
    }

    @Override
    public String getType() {
        return "quiz";
    }

    @Override
    public int getIntType() {
        return 95;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Media getCover() {
        return cover;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
