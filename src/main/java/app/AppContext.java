package app;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The application context, taken from the running process, and values shared for the life of
 * the process.
 */
public final class AppContext {
    private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    @SuppressLint("PrivateApi")
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static Context getContext() {
        return get();
    }

    public static Context context() {
        return get();
    }

    /** The module (service) registered for a type, see ServiceLocator. */
    public static <T> T getModule(Class<T> type) {
        return app.di.ServiceLocator.get(type);
    }

    public static void setState(String key, Object value) {
        put(key, value);
    }

    public static void removeState(String key) {
        values.remove(key);
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }
}
