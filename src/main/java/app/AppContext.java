package app;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The application context, and app-wide values kept for the life of the process. */
public final class AppContext {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private AppContext() {
    }

    public static Context get() {
        return common.AppContext.getAppContext();
    }

    public static Context getContext() {
        return get();
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }
}
