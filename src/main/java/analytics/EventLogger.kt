package analytics

/** Analytics events named by their parts joined with "_", e.g. ("Mine", "Open") is "Mine_Open". */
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

    private fun send(name: String, params: Map<String, String>?) = Analytics.logEvent(name, params.orEmpty())
}
