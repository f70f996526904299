package app.bookmark

import android.os.SystemClock
import android.view.View

/** Drops a second click on the same view that comes within half a second. */
internal object ClickGuard {
    private const val INTERVAL = 500L
    private var lastView: View? = null
    private var lastTime = 0L

    fun isBlocked(v: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val blocked = v === lastView && now - lastTime < INTERVAL
        lastView = v
        lastTime = now
        return blocked
    }
}
