package stage;

import android.os.SystemClock;
import logging.Logger;
import java.util.LinkedHashMap;
import java.util.Map;

/** Records when each startup stage was reached and logs them on flush. */
public final class StageTracker {
    private static final Map<Stage, Long> marks = new LinkedHashMap<>();

    private StageTracker() {
    }

    public static synchronized void mark(Stage stage) {
        marks.put(stage, SystemClock.elapsedRealtime());
    }

    public static synchronized void flush() {
        for (Map.Entry<Stage, Long> entry : marks.entrySet()) {
            Logger.d("StageTracker", entry.getKey() + " at " + entry.getValue() + " ms");
        }
        marks.clear();
    }
}
