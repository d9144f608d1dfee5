package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the player to move to a position of the media at this path. */
public class RequestSeekTo extends BaseEvent {
    private final String path;
    private final long position;

    public RequestSeekTo(String path, long position) {
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public long getPosition() {
        return position;
    }
}
