package analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs named events through the delegate that MainApplication sets in onCreate. Events logged
 * before a delegate is set are dropped.
 */
public final class Analytics {
    private static volatile Delegate delegate;

    private Analytics() {
    }

    public static void logEvent(String name, Map<String, ?> params) {
        Delegate d = delegate;
        if (d != null) {
            d.logEvent(name, params);
        }
    }

    public static void logEvent(String name) {
        logEvent(name, Collections.<String, Object>emptyMap());
    }

    /** An event named by its parts joined with "_", e.g. ("PhotoEdit", "Open") is PhotoEdit_Open. */
    public static void logEvent(Context context, String... parts) {
        logEvent(join(null, parts));
    }

    public static void track(Context context, String... parts) {
        logEvent(context, parts);
    }

    public static void log(Context context, String... parts) {
        logEvent(context, parts);
    }

    /** The open of a screen, logged under the screen name. */
    public static void trackScreen(Context context, String screen) {
        logEvent(context, screen);
    }

    public static void trackWithParams(Context context, String first, Map<String, ?> params, String... rest) {
        logEvent(join(first, rest), params);
    }

    public static void logWithParams(Context context, String first, Map<String, ?> params, String... rest) {
        trackWithParams(context, first, params, rest);
    }

    private static String join(String first, String[] parts) {
        StringBuilder sb = new StringBuilder(first == null ? "" : first);
        for (String part : parts) {
            if (sb.length() > 0) sb.append('_');
            sb.append(part);
        }
        return sb.toString();
    }

    public static Params params() {
        return new Params();
    }

    public static Params newParams() {
        return params();
    }

    /** Builds an event's parameters. */
    public static final class Params {
        private final HashMap<String, String> values = new HashMap<>();

        public Params put(String key, String value) {
            values.put(key, value);
            return this;
        }

        public HashMap<String, String> build() {
            return values;
        }
    }

    public interface Delegate {
        void logEvent(String name, Map<String, ?> params);
    }

    public static final class Setup {
        private Setup() {
        }

        public static void setDelegate(Delegate d) {
            delegate = d;
        }
    }
}
