package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/** The user accepted the privacy terms. */
public class GdprAccepted extends BaseEvent {
    public GdprAccepted() {
    }
}
