package app.analytics

import android.util.Log
import storage.KeyValueStore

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
    fun sendMap(name: String, params: Map<String, *>?) {
        send(name, EventParams.fromMap(params))
    }

    @JvmStatic
    @JvmOverloads
    fun track(name: String, params: EventParams? = null) = send(name, params)

    @JvmStatic
    @JvmOverloads
    fun log(name: String, params: EventParams? = null) = send(name, params)

    @JvmStatic
    @JvmOverloads
    fun sendEvent(name: String, params: EventParams? = null) = send(name, params)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, params: EventParams? = null) = send(name, params)

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, params: EventParams? = null) = send(name, params)

    @JvmStatic
    fun sendParams(name: String, params: EventParams?) = send(name, params)

    @JvmStatic
    fun sendWithParams(name: String, params: EventParams?) = send(name, params)

    @JvmStatic
    fun trackMap(name: String, params: Map<String, *>?) = sendMap(name, params)

    /** Sends the event at most once per [intervalMs], counted from its last sending. */
    @JvmStatic
    fun sendDuration(name: String, params: EventParams?, intervalMs: Long) {
        val store = KeyValueStore.getInstance()
        val key = "event_duration_$name"
        val last = store.getString(key)?.toLongOrNull()
        val now = System.currentTimeMillis()
        if (last != null && now - last < intervalMs) return
        store.put(key, now.toString())
        send(name, params)
    }
}
