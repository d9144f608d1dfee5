package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** The chat ban notice was closed. */
public class WarningBanViewClosedEvent extends BaseEvent {
    public WarningBanViewClosedEvent() {
    }
}
