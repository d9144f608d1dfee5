package ru.belrolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' wait for what other threads and the main looper do. */
public final class Await {
    private Await() {
    }

    /** As {@link #await(Duration, BooleanSupplier)} with the main looper's clock moving 50 ms a round. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(Duration.ofMillis(50), done);
    }

    /**
     * Runs the main looper until done, a minute at most, each round moving its clock by step and running what is
     * due; a zero step keeps the clock, so that no timer of the screen runs.
     */
    public static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
