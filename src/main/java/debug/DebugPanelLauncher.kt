package debug

import android.app.Activity

/**
 * The debug panel entry. It is offered only in a debuggable build, and no panel ships with this
 * app, so opening it shows nothing.
 */
object DebugPanelLauncher {
    @JvmStatic
    val instance: DebugPanelLauncher
        get() = this

    fun isEnabled(): Boolean = DebugConfig.isDebug()

    @JvmStatic
    fun open(activity: Activity) {
    }
}
