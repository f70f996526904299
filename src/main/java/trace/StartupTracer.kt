package trace

import android.os.SystemClock
import android.util.Log

/** Logs when each startup point is reached, in ms since boot. */
object StartupTracer {
    fun mark(point: String) {
        Log.d("StartupTracer", "$point at ${SystemClock.elapsedRealtime()} ms")
    }
}
