package ru.belrolia.reader4.util;

/** Keeps a request from ending sooner than a minimum time, so quick answers don't flicker the screen. */
public final class ThrottleHelper {
    private static final ThrottleHelper INSTANCE = new ThrottleHelper();

    private ThrottleHelper() {
    }

    public static ThrottleHelper getInstance() {
        return INSTANCE;
    }

    /** Sleeps for what is left of minMillis since startTime (milliseconds). */
    public void sleepRemaining(long startTime, long minMillis) {
        long left = startTime + minMillis - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
