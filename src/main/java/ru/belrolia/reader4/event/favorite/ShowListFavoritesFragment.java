package ru.belrolia.reader4.event.favorite;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the favourites screen to show its list. */
public class ShowListFavoritesFragment extends BaseEvent {
    public ShowListFavoritesFragment() {
    }
}
