package com;

/** The current time as text: milliseconds since the epoch. */
public final class TimeProvider {
    private TimeProvider() {
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
