package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentChatRoomsResponse;

/** The chat rooms list came back (or failed with a code and message). */
public class CommentChatRoomsResult extends BaseEvent {
    private final boolean successful;
    private final CommentChatRoomsResponse roomsResponse;
    private final Integer errorCode;
    private final String errorMessage;

    public CommentChatRoomsResult(boolean successful, CommentChatRoomsResponse roomsResponse, Integer errorCode, String errorMessage) {
        this.successful = successful;
        this.roomsResponse = roomsResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public CommentChatRoomsResponse getRoomsResponse() {
        return roomsResponse;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
