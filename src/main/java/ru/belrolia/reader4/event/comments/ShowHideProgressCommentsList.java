package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/** Shows or hides the comments list's progress. */
public class ShowHideProgressCommentsList extends BaseEvent {
    private final boolean show;

    public ShowHideProgressCommentsList(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
