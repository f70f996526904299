package app.base

import android.annotation.SuppressLint
import android.content.Context

/** The application context, taken from the running process. */
object AppContext {
    val context: Context
        @JvmName("context") get() = getContext()

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getContext(): Context {
        val app = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context
        return app.applicationContext ?: app
    }
}
