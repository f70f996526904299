package app.service;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance of each service class, made on first use.
 */
public final class ServiceLocator {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> T get(Class<T> type) {
        return type.cast(services.computeIfAbsent(type, ServiceLocator::create));
    }

    private static Object create(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
