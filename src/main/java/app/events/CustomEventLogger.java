package app.events;

import android.util.Log;

import java.util.Map;

/**
 * The app's own log of analytics events.
 */
public final class CustomEventLogger {
    public static void logEvent(String event, Map params) {
        Log.i("CustomEvent", params == null ? event : event + " " + params);
    }
}
