package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

import java.util.ArrayList;

/** A single comment (with its answers) was fetched after a reaction. */
public class SingleCommentResultInosmi extends BaseEvent {
    private final boolean successful;
    private final ReactionUnit selectedReaction;
    private final int errorCode;
    private final String errorMessage;
    private final ArrayList<Comment> comments;

    public SingleCommentResultInosmi(boolean successful, ReactionUnit selectedReaction, int errorCode, String errorMessage, ArrayList<Comment> comments) {
        this.successful = successful;
        this.selectedReaction = selectedReaction;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.comments = comments;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ReactionUnit getSelectedReaction() {
        return selectedReaction;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
