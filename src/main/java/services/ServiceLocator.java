package services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one implementation per service interface; MainApplication registers them at class init.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T impl) {
        services.put(type, impl);
    }
}
