package util;

/**
 * Measures elapsed time from start(), in nanoseconds: in all, and in laps between calls to lap().
 */
public final class Stopwatch {
    private long startNanos;
    private long lapStartNanos;

    public void start() {
        startNanos = System.nanoTime();
        lapStartNanos = startNanos;
    }

    public long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    public long total() {
        return elapsedNanos();
    }

    /** Time since the last lap (or start), then starts a new lap. */
    public long lap() {
        long now = System.nanoTime();
        long lap = now - lapStartNanos;
        lapStartNanos = now;
        return lap;
    }
}
