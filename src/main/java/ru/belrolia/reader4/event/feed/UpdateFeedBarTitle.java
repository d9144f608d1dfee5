package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/** The feed bar's title (the chat notification states, as JSON) changed. */
public class UpdateFeedBarTitle extends BaseEvent {
    private final String title;

    public UpdateFeedBarTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
