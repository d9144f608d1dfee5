package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.event.BaseEvent;

/** A like/dislike ended; the message, if any, is shown. */
public class LikeDislikeOperationFinishedEvent extends BaseEvent {
    private final String message;

    public LikeDislikeOperationFinishedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
