package context

import android.content.Context

/** The application's context, from the running process. */
object AppContext {
    @JvmStatic
    fun get(): Context = app.AppContext.get()

    @JvmStatic
    fun getContext(): Context = get()

    @JvmStatic
    val appContext: Context
        get() = get()
}
