package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** The chat sent this user a notice (ban, warning, unban) with a count. */
public class IncomingChatUserNotificationResult extends BaseEvent {
    private final String subtype;
    private final int count;

    public IncomingChatUserNotificationResult(String subtype, int count) {
        this.subtype = subtype;
        this.count = count;
    }

    public String getSubtype() {
        return subtype;
    }

    public int getCount() {
        return count;
    }
}
