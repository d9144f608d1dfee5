package ru.belrolia.reader4.event.favorite;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the favourites screen to close. */
public class CloseFavorites extends BaseEvent {
    public CloseFavorites() {
    }
}
