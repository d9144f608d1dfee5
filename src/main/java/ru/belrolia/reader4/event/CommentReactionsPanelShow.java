package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.comment.Comment;

/** Shows (or hides) the reactions panel for a comment at a height in the list. */
public class CommentReactionsPanelShow extends BaseEvent {
    private final boolean show;
    private final String articleIssuer;
    private final String articleId;
    private final Comment comment;
    private final int offsetY;

    public CommentReactionsPanelShow(boolean show, String articleIssuer, String articleId, Comment comment, int offsetY) {
        this.show = show;
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
        this.comment = comment;
        this.offsetY = offsetY;
    }

    public boolean getShow() {
        return show;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }

    public String getArticleId() {
        return articleId;
    }

    public Comment getComment() {
        return comment;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
