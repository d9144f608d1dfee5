package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import app.support.ReactionsCommentEntity;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

/** The reactions row of an article or a comment: the counts by kind and this user's stored reaction. */
public class ReactionsBodyItem implements IBodyItem, Serializable {
    private final String articleId;
    private final String issuer;
    private final String url;
    private ArrayList<ReactionUnit> reactionUnits = new ArrayList<>();
    private ReactionsCommentEntity reactionsCommentEntity;

    public ReactionsBodyItem(String articleId, String issuer, String url) {
        this.articleId = articleId;
        this.issuer = issuer;
        this.url = url;
    }

    @Override
    public String getType() {
        return "reactions";
    }

    @Override
    public int getIntType() {
        return 370;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<ReactionUnit> getReactionUnits() {
        return reactionUnits;
    }

    public void setReactionUnits(ArrayList<ReactionUnit> reactionUnits) {
        this.reactionUnits = reactionUnits;
    }

    public ReactionsCommentEntity getReactionsCommentEntity() {
        return reactionsCommentEntity;
    }

    public void setReactionsCommentEntity(ReactionsCommentEntity reactionsCommentEntity) {
        this.reactionsCommentEntity = reactionsCommentEntity;
    }
}
