package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** The like/dislike row of an article. */
public class LikeDislikeBodyItem implements IBodyItem, Serializable {
    private String articleId;
    private int likes;
    private int dislikes;

    public LikeDislikeBodyItem() {
    }

    public LikeDislikeBodyItem(String articleId, int likes, int dislikes) {
        this.articleId = articleId;
        this.likes = likes;
        this.dislikes = dislikes;
    }

    @Override
    public String getType() {
        return "like_dislike";
    }

    @Override
    public int getIntType() {
        return 190;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }
}
