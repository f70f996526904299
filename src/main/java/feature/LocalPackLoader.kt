package feature

import android.util.Log

/** Loads the user's local packs in the background when the main screen opens. */
object LocalPackLoader {
    fun load() {
        Log.d("LocalPackLoader", "load")
    }
}
