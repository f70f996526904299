package notification

import android.content.Context
import core.AppContext

/** The notification permission last reported to the server: 1 allowed, 0 not. */
object PushPermissionStore {
    private const val PREFS = "push_permission"
    private const val KEY = "permission"

    @JvmStatic
    fun toPermissionValue(enabled: Boolean): Int = if (enabled) 1 else 0

    @JvmStatic
    fun savePermission(permission: Int) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putInt(KEY, permission).apply()
    }
}
