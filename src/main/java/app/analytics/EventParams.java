package app.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one analytics event.
 */
public final class EventParams {
    public static final Factory factory = new Factory();

    private final HashMap<String, String> params;

    private EventParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> toMap() {
        return params;
    }

    public static final class Factory {
        public EventParams fromMap(Map<String, String> map) {
            return new EventParams(new HashMap<>(map));
        }
    }
}
