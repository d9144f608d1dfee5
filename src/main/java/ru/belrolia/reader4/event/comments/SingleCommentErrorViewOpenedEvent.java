package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** The error view of a single comment was opened. */
public class SingleCommentErrorViewOpenedEvent extends BaseEvent {
    public SingleCommentErrorViewOpenedEvent() {
    }
}
