package params;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the parameter map of a logged event. */
public final class EventParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    private EventParams() {
    }

    public static EventParams builder() {
        return new EventParams();
    }

    public EventParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return values;
    }

    /** A duration in ms as text, e.g. 2500 as "2500". */
    public static String format(long millis) {
        return String.valueOf(millis);
    }
}
