package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;

/** A comment's reactions changed. */
public class IncomingCommentReactionsResult extends BaseEvent {
    private final ReactionsBodyItem reactionsBodyItem;

    public IncomingCommentReactionsResult(ReactionsBodyItem reactionsBodyItem) {
        this.reactionsBodyItem = reactionsBodyItem;
    }

    public ReactionsBodyItem getReactionsBodyItem() {
        return reactionsBodyItem;
    }
}
