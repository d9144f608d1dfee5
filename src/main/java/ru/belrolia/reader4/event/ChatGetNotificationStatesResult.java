package ru.belrolia.reader4.event;

/** The chat notification states the server sent, as JSON. */
public class ChatGetNotificationStatesResult extends BaseEvent {
    private final String result;

    public ChatGetNotificationStatesResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
