package ru.belrolia.reader4.constant;

/** The audio service's commands and states. */
public final class MusicConstants {
    private MusicConstants() {
    }

    public enum ACTION {
        MAIN_ACTION,
        PLAY_ACTION,
        PAUSE_ACTION,
        STOP_ACTION
    }

    public enum STATE_SERVICE {
        NOT_INIT,
        PREPARE,
        PLAY,
        PAUSE
    }
}
