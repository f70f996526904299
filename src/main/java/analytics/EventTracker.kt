package analytics

import app.analytics.EventParams
import android.util.Log

/** Records app events; each event is written to Logcat with its parameters. */
object EventTracker {
    private const val TAG = "EventTracker"

    @JvmStatic
    fun track(name: String) {
        Log.d(TAG, name)
    }

    @JvmStatic
    fun track(name: String, params: EventParams) {
        Log.d(TAG, "$name $params")
    }

    @JvmStatic
    fun trackMap(name: String, params: Map<String, String>) {
        Log.d(TAG, "$name $params")
    }
}
