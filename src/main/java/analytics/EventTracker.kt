package analytics

import app.analytics.EventParams

/** Sends tracked events to Analytics. */
object EventTracker {
    @JvmStatic
    fun send(name: String) {
        Analytics.logEvent(name, emptyMap<String, Any>())
    }

    @JvmStatic
    fun send(name: String, params: EventParams) {
        Analytics.logEvent(name, params.toMap())
    }

    @JvmStatic
    fun sendMap(name: String, params: Map<String, *>) {
        Analytics.logEvent(name, params)
    }
}
