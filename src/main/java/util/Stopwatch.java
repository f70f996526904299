package util;

/**
 * Measures elapsed time from start().
 */
public final class Stopwatch {
    private long startNanos;

    public void start() {
        startNanos = System.nanoTime();
    }

    public long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }
}
