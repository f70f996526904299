package core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application context, installed by ContextInstaller, and an in-memory store of objects that
 * one screen hands to the next by key.
 */
public final class AppContext {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private AppContext() {
    }

    public static Context getContext() {
        return common.AppContext.getAppContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    public static Context context() {
        return getContext();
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
