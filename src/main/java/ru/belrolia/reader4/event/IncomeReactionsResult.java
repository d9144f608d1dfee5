package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;

/** An article's reactions came back from the server. */
public class IncomeReactionsResult extends BaseEvent {
    private final ReactionsBodyItem reactionsBodyItem;

    public IncomeReactionsResult(ReactionsBodyItem reactionsBodyItem) {
        this.reactionsBodyItem = reactionsBodyItem;
    }

    public ReactionsBodyItem getReactionsBodyItem() {
        return reactionsBodyItem;
    }
}
