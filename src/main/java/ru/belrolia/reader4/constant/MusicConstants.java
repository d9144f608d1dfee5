package ru.belrolia.reader4.constant;

/** The audio service's commands and states. */
public final class MusicConstants {
    private MusicConstants() {
    }

    public static final class ACTION {
        public static final String MAIN_ACTION = "ru.belrolia.reader4.action.main";
        public static final String PLAY_ACTION = "ru.belrolia.reader4.action.play";
        public static final String PAUSE_ACTION = "ru.belrolia.reader4.action.pause";
        public static final String STOP_ACTION = "ru.belrolia.reader4.action.stop";

        private ACTION() {
        }
    }

    public enum STATE_SERVICE {
        NOT_INIT,
        PREPARE,
        PLAY,
        PAUSE
    }
}
