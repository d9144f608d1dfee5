package com;

import java.util.Random;

/** Random numbers for picking placeholders. */
public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /** A number from min to max, max left out. */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
