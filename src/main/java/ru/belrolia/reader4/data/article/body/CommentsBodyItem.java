package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** The top comments row at the end of an article. */
public class CommentsBodyItem implements IBodyItem, Serializable {
    private String articleId;
    private String articleIssuer;

    public CommentsBodyItem() {
    }

    public CommentsBodyItem(String articleId, String articleIssuer) {
        this.articleId = articleId;
        this.articleIssuer = articleIssuer;
    }

    @Override
    public String getType() {
        return "comments";
    }

    @Override
    public int getIntType() {
        return 400;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }
}
