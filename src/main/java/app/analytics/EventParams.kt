package app.analytics

/** The parameters of one tracked event. */
class EventParams private constructor() {
    private val values = LinkedHashMap<String, String>()

    fun put(key: String, value: String?): EventParams {
        if (value != null) values[key] = value
        return this
    }

    fun toMap(): Map<String, String> = values

    companion object factory {
        @JvmStatic
        fun ofParam(key: String, value: String?): EventParams = EventParams().put(key, value)

        @JvmStatic
        fun ofPortal(portal: String?): EventParams = ofParam("portal", portal)

        @JvmStatic
        fun setPortal(portal: String?): EventParams = ofPortal(portal)
    }
}
