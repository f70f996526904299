package app.di

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the app's services by type. A service is registered at start (MainApplication); a
 * concrete class asked for before anything is registered under it is made once with its
 * no-argument constructor and kept.
 */
object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    @JvmStatic
    operator fun <T : Any> get(type: Class<T>): T {
        val service = services[type] ?: synchronized(services) {
            services.getOrPut(type) {
                check(!type.isInterface && !java.lang.reflect.Modifier.isAbstract(type.modifiers)) {
                    "No service registered for ${type.name}"
                }
                type.getDeclaredConstructor().newInstance()
            }
        }
        return type.cast(service)!!
    }
}
