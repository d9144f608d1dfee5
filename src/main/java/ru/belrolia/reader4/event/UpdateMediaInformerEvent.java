package ru.belrolia.reader4.event;

/** The media informer should show the player's state again. */
public class UpdateMediaInformerEvent extends BaseEvent {
    public UpdateMediaInformerEvent() {
    }
}
