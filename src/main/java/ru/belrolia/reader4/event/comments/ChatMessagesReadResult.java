package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Marking chat messages read ended. */
public class ChatMessagesReadResult extends BaseEvent {
    private final boolean successful;
    private final Integer errorCode;
    private final String errorMessage;

    public ChatMessagesReadResult(boolean successful, Integer errorCode, String errorMessage) {
        this.successful = successful;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
