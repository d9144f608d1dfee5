package app.support;

import java.io.Serializable;

/** The reaction this user gave one comment, as stored on the device (key: issuer + article id + comment id). */
public class ReactionsCommentEntity implements Serializable {
    private final Long id;
    private final String complexId;
    private final String issuer;
    private final String articleId;
    private final String commentId;
    private final int reactionType;
    private final long time;

    public ReactionsCommentEntity(Long id, String complexId, String issuer, String articleId, String commentId,
                                  int reactionType, long time) {
        this.id = id;
        this.complexId = complexId;
        this.issuer = issuer;
        this.articleId = articleId;
        this.commentId = commentId;
        this.reactionType = reactionType;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getComplexId() {
        return complexId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getReactionType() {
        return reactionType;
    }

    public long getTime() {
        return time;
    }
}
