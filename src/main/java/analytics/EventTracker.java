package analytics;

import android.util.Log;

import java.util.Map;

/** Records analytics events (to the log). */
public final class EventTracker {
    private EventTracker() {
    }

    public static void track(String event, Map<String, String> params) {
        Log.i("EventTracker", event + " " + params);
    }
}
