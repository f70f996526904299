package app.analytics

/** Parameters of one analytics event, built by chained put calls. */
class EventParams private constructor(val portal: String) {
    private val values = LinkedHashMap<String, String>()

    fun put(key: String, value: String): EventParams {
        values[key] = value
        return this
    }

    override fun toString(): String = "portal=$portal $values"

    companion object {
        @JvmStatic
        fun create(portal: String): EventParams = EventParams(portal)
    }
}
