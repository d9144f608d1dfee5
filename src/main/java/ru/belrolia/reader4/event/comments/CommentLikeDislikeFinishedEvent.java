package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

/** Reacting to a comment ended. */
public class CommentLikeDislikeFinishedEvent extends BaseEvent {
    private final boolean successful;
    private final String articleId;
    private final String commentId;
    private final ReactionUnit selectedReaction;
    private final String errorMessage;

    public CommentLikeDislikeFinishedEvent(boolean successful, String articleId, String commentId, ReactionUnit selectedReaction, String errorMessage) {
        this.successful = successful;
        this.articleId = articleId;
        this.commentId = commentId;
        this.selectedReaction = selectedReaction;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public ReactionUnit getSelectedReaction() {
        return selectedReaction;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
