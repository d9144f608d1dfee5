package de.greenrobot.event;

/**
 * Robolectric drops the main looper's messages when a test ends; if the default bus had a main-thread delivery
 * queued then, its poster stays marked active and never delivers again. A test whose screen hears its results
 * on the main thread starts with a fresh default bus.
 */
public final class TestBus {
    private TestBus() {
    }

    public static void fresh() {
        EventBus.defaultInstance = null;
    }
}
