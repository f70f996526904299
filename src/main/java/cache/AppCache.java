package cache;

import android.content.Context;

import core.AppContext;

/** The application context and values shared for the life of the process (kept in AppContext). */
public final class AppCache {
    public static Context getAppContext() {
        return AppContext.get();
    }

    public static Context context() {
        return AppContext.get();
    }

    public static Context getContext() {
        return AppContext.get();
    }

    public static Object get(String key) {
        return AppContext.get(key);
    }

    public static void put(String key, Object value) {
        AppContext.put(key, value);
    }

    public static void remove(String key) {
        AppContext.removeState(key);
    }
}
