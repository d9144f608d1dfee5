package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/** A feed tab was selected. */
public class SelectedNewsTab extends BaseEvent {
    private final String feedId;

    public SelectedNewsTab(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }
}
