package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.event.BaseEvent;

/** A like/dislike started. */
public class LikeDislikeOperationStartedEvent extends BaseEvent {
    public LikeDislikeOperationStartedEvent() {
    }
}
