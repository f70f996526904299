package analytics;

import app.AppContext;
import app.analytics.EventParams;
import app.analytics2.Stats;

/**
 * Sends analytics events through Stats.
 */
public final class EventTracker {
    public static void logEvent(String event) {
        Stats.reportEvent(AppContext.get(), event);
    }

    public static void send(String event) {
        Stats.reportEvent(AppContext.get(), event);
    }

    public static void sendMap(String event, java.util.Map<String, String> params) {
        Stats.reportEventWithParams(AppContext.get(), event, new java.util.HashMap<>(params));
    }

    public static void send(String event, EventParams params) {
        Stats.reportEventWithParams(AppContext.get(), event, params.toMap());
    }
}
