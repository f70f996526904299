package core

import android.annotation.SuppressLint
import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The application context, installed by ContextInstaller (MainApplication.attachBaseContext), and
 * an in-memory store of objects that one screen hands to the next by key (null values are not
 * stored). Every name its callers use for the context returns the same one.
 */
object AppContext {
    private val values = ConcurrentHashMap<String, Any>()

    @SuppressLint("StaticFieldLeak")
    private var installed: Context? = null

    @JvmStatic
    fun init(context: Context) {
        installed = context.applicationContext ?: context
    }

    @JvmStatic
    fun get(): Context = checkNotNull(installed) { "AppContext used before ContextInstaller.install" }

    @JvmStatic
    fun getContext(): Context = get()

    @JvmStatic
    fun getAppContext(): Context = get()

    @JvmStatic
    fun getInstance(): Context = get()

    @JvmStatic
    fun context(): Context = get()

    val context: Context
        @JvmName("contextProperty") get() = get()

    val appContext: Context
        @JvmName("appContextProperty") get() = get()

    /** The service registered for a type, see ServiceLocator. */
    @JvmStatic
    fun <T : Any> getModule(type: Class<T>): T = app.di.ServiceLocator.get(type)

    @JvmStatic
    fun get(key: String): Any? = values[key]

    @JvmStatic
    fun getValue(key: String): Any? = get(key)

    @JvmStatic
    fun getCached(key: String): Any? = get(key)

    @JvmStatic
    fun loadCached(key: String): Any? = get(key)

    @JvmStatic
    fun findPack(key: String): Any? = get(key)

    @JvmStatic
    fun put(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    @JvmStatic
    fun setState(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun remove(key: String) {
        values.remove(key)
    }

    @JvmStatic
    fun clear(key: String) = remove(key)

    @JvmStatic
    fun removeState(key: String) = remove(key)
}
