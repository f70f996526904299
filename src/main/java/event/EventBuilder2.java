package event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of an analytics event.
 */
public final class EventBuilder2 {

    public static final class ParamsBuilder {
        private final HashMap<String, String> params = new HashMap<>();

        public static ParamsBuilder create() {
            return new ParamsBuilder();
        }

        public ParamsBuilder put(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public ParamsBuilder param(String key, String value) {
            return put(key, value);
        }

        public HashMap<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    public static ParamsBuilder builder() {
        return create();
    }

    public static ParamsBuilder newBuilder() {
        return create();
    }

    public static ParamsBuilder newParams() {
        return create();
    }

    public static ParamsBuilder params() {
        return create();
    }

    public static ParamsBuilder get() {
        return create();
    }

    public static ParamsBuilder getInstance() {
        return create();
    }

    /** A builder for an event sent from a screen. */
    public static ParamsBuilder contextBuilder(Context context) {
        return create();
    }

    public static ParamsBuilder builder(Context context) {
        return contextBuilder(context);
    }

    /** Starts with the activity's "portal" extra, when it has one. */
    public static ParamsBuilder fromActivity(Activity activity) {
        ParamsBuilder builder = create();
        Intent intent = activity == null ? null : activity.getIntent();
        String portal = intent == null ? null : intent.getStringExtra("portal");
        if (portal != null) {
            builder.put("portal", portal);
        }
        return builder;
    }

    public static HashMap<String, String> paramsOf(String key, Object value) {
        return create().put(key, value).build();
    }

    public static HashMap<String, String> params(String key, Object value) {
        return paramsOf(key, value);
    }

    /** Sends an analytics event with its parameters. */
    public static void report(Context context, String event, Map<String, String> params) {
        app.analytics2.Stats.reportEventWithParams(context, event, new HashMap<>(params));
    }

    /** Sends the event named by group and parts joined with "_" ("Guide", "List", "Show": "Guide_List_Show"). */
    public static void send(Context context, String group, Map<String, String> params, String... parts) {
        StringBuilder event = new StringBuilder(group);
        for (String part : parts) {
            event.append('_').append(part);
        }
        report(context, event.toString(), params);
    }

    /** A duration in milliseconds, as an event parameter. */
    public static String formatDuration(long ms) {
        return String.valueOf(ms);
    }

    public static String formatMs(long ms) {
        return formatDuration(ms);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static String ofInt(int value) {
        return String.valueOf(value);
    }

    public static String intValue(int value) {
        return String.valueOf(value);
    }

    public static String numberValue(Number value) {
        return String.valueOf(value);
    }

    /** A count as a coarse bucket, e.g. "0", "1-10", "11-50", ">50". */
    public static String formatCount(int count) {
        if (count <= 0) return "0";
        if (count <= 10) return "1-10";
        if (count <= 50) return "11-50";
        return ">50";
    }
}
