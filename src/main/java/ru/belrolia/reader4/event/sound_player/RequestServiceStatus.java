package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the player service to report its state (for the media at this path, or any). */
public class RequestServiceStatus extends BaseEvent {
    private final String path;

    public RequestServiceStatus(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
