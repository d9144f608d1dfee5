package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the player to play at this speed. */
public class ChangePlaybackSpeed extends BaseEvent {
    private final float speed;

    public ChangePlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
