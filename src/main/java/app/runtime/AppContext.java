package app.runtime;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The application context and process-wide values (null values are not stored). */
public final class AppContext {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private AppContext() {
    }

    public static Context getContext() {
        return common.AppContext.getAppContext();
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void remove(String key) {
        values.remove(key);
    }
}
