package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/** The player service's state: media path, state (0 stopped, 10 ended, 20 prepared, 30 playing), position and duration. */
public class ServiceStatusAnswer extends BaseEvent {
    private final String path;
    private final int state;
    private final long position;
    private final long duration;

    public ServiceStatusAnswer(String path, int state, long position, long duration) {
        this.path = path;
        this.state = state;
        this.position = position;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
