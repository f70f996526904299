package event;

import android.content.Context;

import java.util.HashMap;

/**
 * Builds the parameter map of an analytics event.
 */
public final class EventBuilder2 {

    public static final class ParamsBuilder {
        private final HashMap<String, String> params = new HashMap<>();

        public ParamsBuilder put(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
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

    /** A builder for an event sent from a screen. */
    public static ParamsBuilder contextBuilder(Context context) {
        return create();
    }

    public static HashMap<String, String> paramsOf(String key, Object value) {
        return create().put(key, value).build();
    }

    /** A duration in ms as a coarse bucket of seconds, e.g. "<1s", "3s", ">60s". */
    public static String formatDuration(long ms) {
        long s = ms / 1000;
        if (s < 1) return "<1s";
        if (s > 60) return ">60s";
        return s + "s";
    }

    public static String formatMs(long ms) {
        return formatDuration(ms);
    }

    /** A count as a coarse bucket, e.g. "0", "1-10", "11-50", ">50". */
    public static String formatCount(int count) {
        if (count <= 0) return "0";
        if (count <= 10) return "1-10";
        if (count <= 50) return "11-50";
        return ">50";
    }
}
