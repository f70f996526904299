package cache

import java.util.concurrent.ConcurrentHashMap

/** Values handed from one screen to the next within the process, by key. */
object MemoryCache {
    private val values = ConcurrentHashMap<String, Any>()

    fun get(key: String): Any? = values[key]

    fun remove(key: String): Any? = values.remove(key)
}
