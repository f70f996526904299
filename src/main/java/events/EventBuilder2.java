package events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameter map of an analytics event. */
public final class EventBuilder2 {
    private EventBuilder2() {
    }

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    /** Starts with the activity's "portal" extra, when it has one. */
    public static ParamsBuilder fromActivity(Activity activity) {
        ParamsBuilder builder = new ParamsBuilder();
        Intent intent = activity == null ? null : activity.getIntent();
        String portal = intent == null ? null : intent.getStringExtra("portal");
        if (portal != null) {
            builder.put("portal", portal);
        }
        return builder;
    }

    public static ParamsBuilder builder() {
        return create();
    }

    public static ParamsBuilder newParams() {
        return create();
    }

    /** Sends an analytics event with its parameters. */
    public static void report(Context context, String event, Map<String, String> params) {
        app.analytics2.Stats.reportEventWithParams(context, event, new HashMap<>(params));
    }

    /** A duration in milliseconds, as an event parameter. */
    public static String formatDuration(long millis) {
        return String.valueOf(millis);
    }

    public static String formatMs(long millis) {
        return formatDuration(millis);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static final class ParamsBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ParamsBuilder param(String key, String value) {
            return put(key, value);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
