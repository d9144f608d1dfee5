package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.comment.Comment;

/** Opens the actions sheet of a top comment shown under an article. */
public class FeedHorzBlockTopCommentBottomSheetDialogShow extends BaseEvent {
    private final Comment comment;
    private final String articleIssuer;
    private final String articleId;

    public FeedHorzBlockTopCommentBottomSheetDialogShow(Comment comment, String articleIssuer, String articleId) {
        this.comment = comment;
        this.articleIssuer = articleIssuer;
        this.articleId = articleId;
    }

    public Comment getComment() {
        return comment;
    }

    public String getArticleIssuer() {
        return articleIssuer;
    }

    public String getArticleId() {
        return articleId;
    }
}
