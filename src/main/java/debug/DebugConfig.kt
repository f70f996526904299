package debug

import android.content.Context
import android.content.pm.ApplicationInfo
import core.AppContext

/**
 * Debug settings of a debuggable build, kept in the "debug_config" preferences. A release build
 * reads none of them.
 */
object DebugConfig {
    private val context: Context
        get() = AppContext.getContext()

    @JvmStatic
    fun isDebug(): Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The flag's value, or null when it is not set. */
    @JvmStatic
    fun getFlag(key: String): Boolean? {
        if (!isDebug()) return null
        val prefs = context.getSharedPreferences("debug_config", Context.MODE_PRIVATE)
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean? = getFlag(key)

    @JvmStatic
    fun getString(key: String): String? {
        if (!isDebug()) return null
        return context.getSharedPreferences("debug_config", Context.MODE_PRIVATE).getString(key, null)
    }
}
