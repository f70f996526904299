package tools;

import android.os.SystemClock;

/** Measures elapsed time from start(). */
public final class Stopwatch {
    private long startNanos;
    private boolean running;

    public Stopwatch start() {
        startNanos = SystemClock.elapsedRealtimeNanos();
        running = true;
        return this;
    }

    /** Nanoseconds since start(); 0 before it. */
    public long elapsedNanos() {
        return running ? SystemClock.elapsedRealtimeNanos() - startNanos : 0L;
    }
}
