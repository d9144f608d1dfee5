package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the main screen to show the saved (or given) feed. */
public class ShowNewsPageFragment extends BaseEvent {
    public ShowNewsPageFragment() {
    }
}
