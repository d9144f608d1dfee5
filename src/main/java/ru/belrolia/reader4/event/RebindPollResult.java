package ru.belrolia.reader4.event;

/** A poll's result changed; its rows are bound again. */
public class RebindPollResult extends BaseEvent {
    public RebindPollResult() {
    }
}
