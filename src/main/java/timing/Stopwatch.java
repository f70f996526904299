package timing;

/** Times in nanoseconds: total since start, and laps between calls to lap. */
public class Stopwatch {
    private long startedAt;
    private long lapStartedAt;

    public void start() {
        startedAt = System.nanoTime();
        lapStartedAt = startedAt;
    }

    /** Time since the last lap (or start), then starts a new lap. */
    public long lap() {
        long now = System.nanoTime();
        long lap = now - lapStartedAt;
        lapStartedAt = now;
        return lap;
    }

    public long total() {
        return System.nanoTime() - startedAt;
    }
}
