package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Reacting to a comment started. */
public class CommentLikeDislikeStartedEvent extends BaseEvent {
    public CommentLikeDislikeStartedEvent() {
    }
}
