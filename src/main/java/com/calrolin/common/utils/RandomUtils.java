package com.calrolin.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/** Random numbers in [min, max); an empty range gives min. */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static int nextInt(int min, int max) {
        return max <= min ? min : ThreadLocalRandom.current().nextInt(min, max);
    }

    public static int randomInt(int min, int max) {
        return nextInt(min, max);
    }

    public static int random(int min, int max) {
        return nextInt(min, max);
    }

    public static int randomBetween(int min, int max) {
        return nextInt(min, max);
    }

    public static long nextLong(long min, long max) {
        return max <= min ? min : ThreadLocalRandom.current().nextLong(min, max);
    }

    public static long randomLong(long min, long max) {
        return nextLong(min, max);
    }

    public static long randomBetweenLong(long min, long max) {
        return nextLong(min, max);
    }

    public static long range(long min, long max) {
        return nextLong(min, max);
    }
}
