package analytics

import android.util.Log

/**
 * Analytics events named by their parts joined with "_", e.g. ("Mine", "Open") is "Mine_Open".
 * No analytics service is linked in this build, so events go to the log under the tag "Event".
 */
object EventLogger {
    @JvmStatic
    fun log(vararg parts: String) = send(parts.joinToString("_"), null)

    @JvmStatic
    fun log(first: String, params: Map<String, String>, vararg parts: String) =
        send((listOf(first) + parts).joinToString("_"), params)

    @JvmStatic
    fun logEvent(vararg parts: String) = log(*parts)

    @JvmStatic
    fun logEvent(first: String, params: Map<String, String>, vararg parts: String) = log(first, params, *parts)

    private fun send(name: String, params: Map<String, String>?) {
        Log.d("Event", if (params == null) name else "$name $params")
    }
}
