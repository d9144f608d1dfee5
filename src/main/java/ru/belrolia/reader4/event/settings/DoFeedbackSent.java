package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/** Sending feedback ended. */
public class DoFeedbackSent extends BaseEvent {
    private final boolean success;

    public DoFeedbackSent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
