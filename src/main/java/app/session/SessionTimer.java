package app.session;

import android.os.SystemClock;
import android.util.Log;

/** Measures how long the app stays in the foreground, from start to stop. */
public final class SessionTimer {
    private static long startedAt;

    private SessionTimer() {
    }

    public static synchronized void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void stop() {
        if (startedAt > 0) {
            Log.d("SessionTimer", "session " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
            startedAt = 0;
        }
    }
}
