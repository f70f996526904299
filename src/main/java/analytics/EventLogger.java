package analytics;

import java.util.Map;

/** Logs page events through Analytics. */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String name, Map<String, ?> params) {
        Analytics.logEvent(name, params);
    }
}
