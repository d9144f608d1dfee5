package com;

/** Thread helpers. */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Sleeps, giving up quietly when interrupted (the interrupt stays set). */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
