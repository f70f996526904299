package analytics;

import java.util.HashMap;
import java.util.Map;

import core.AppContext;
import app.analytics.EventParams;
import app.analytics2.Stats;
import storage.KeyValueStore;

/**
 * Sends analytics events through Stats.
 */
public final class EventTracker {
    public static void logEvent(String event) {
        Stats.reportEvent(AppContext.get(), event);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        sendMap(event, params);
    }

    public static void logEventWithParams(String event, EventParams params) {
        send(event, params);
    }

    public static void send(String event) {
        logEvent(event);
    }

    public static void send(String event, EventParams params) {
        if (params == null) {
            logEvent(event);
        } else {
            Stats.reportEventWithParams(AppContext.get(), event, params.toMap());
        }
    }

    public static void send(String event, Map<String, ?> params) {
        sendMap(event, params);
    }

    public static void sendMap(String event) {
        logEvent(event);
    }

    public static void sendMap(String event, Map<String, ?> params) {
        if (params == null) {
            logEvent(event);
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        Stats.reportEventWithParams(AppContext.get(), event, values);
    }

    public static void sendEvent(String event) {
        logEvent(event);
    }

    public static void sendWithParams(String event, EventParams params) {
        send(event, params);
    }

    public static void sendParams(String event, EventParams params) {
        send(event, params);
    }

    /** Sends the event at most once per duration (ms), counted from its last sending. */
    public static void sendDuration(String event, EventParams params, long duration) {
        String key = "event_duration_" + event;
        long last = KeyValueStore.getInstance().getLong(key, -1L);
        long now = System.currentTimeMillis();
        if (last >= 0 && now - last < duration) {
            return;
        }
        KeyValueStore.getInstance().put(key, now);
        send(event, params);
    }

    public static void log(String event) {
        logEvent(event);
    }

    public static void log(String event, EventParams params) {
        send(event, params);
    }

    public static void track(String event) {
        logEvent(event);
    }

    public static void track(String event, EventParams params) {
        send(event, params);
    }

    public static void track(String event, Map<String, ?> params) {
        sendMap(event, params);
    }

    public static void trackMap(String event, Map<String, ?> params) {
        sendMap(event, params);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }
}
