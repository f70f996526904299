package feature

import android.util.Log

/** Work started once the main screen is created. */
object AppStartup {
    fun start() {
        Log.d("AppStartup", "start")
    }
}
