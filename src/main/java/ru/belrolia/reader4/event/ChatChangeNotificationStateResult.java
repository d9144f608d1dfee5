package ru.belrolia.reader4.event;

/** Changing the chat notification state ended: whether it worked and whether notifications are on. */
public class ChatChangeNotificationStateResult extends BaseEvent {
    private final boolean successful;
    private final boolean active;

    public ChatChangeNotificationStateResult(boolean successful, boolean active) {
        this.successful = successful;
        this.active = active;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isActive() {
        return active;
    }
}
