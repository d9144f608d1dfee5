package ru.belrolia.reader4.event;

/** A favourites change ended; the message, if any, is shown to the user. */
public class FavoriteOperationFinishedEvent extends BaseEvent {
    private final String message;

    public FavoriteOperationFinishedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
