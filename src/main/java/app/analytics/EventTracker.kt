package app.analytics

import android.util.Log

/**
 * The app's analytics events. No analytics service is linked in this build, so events go to the
 * log under the tag "Event".
 */
object EventTracker {
    @JvmStatic
    @JvmOverloads
    fun send(name: String, params: EventParams? = null) {
        Log.d("Event", if (params == null) name else "$name ${params.values}")
    }

    @JvmStatic
    fun track(name: String) {
        send(name)
    }
}
