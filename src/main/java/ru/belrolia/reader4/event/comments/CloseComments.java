package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the comments screen to close. */
public class CloseComments extends BaseEvent {
    public CloseComments() {
    }
}
