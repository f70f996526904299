package app.analytics

/**
 * Parameters of one analytics event, built by chained put calls. A factory given one value files
 * it under "portal".
 */
class EventParams private constructor() {
    val values = LinkedHashMap<String, String>()

    fun put(key: String, value: String?): EventParams {
        if (value != null) values[key] = value
        return this
    }

    fun portal(portal: String?): EventParams = put("portal", portal)

    fun toMap(): HashMap<String, String> = HashMap(values)

    fun build(): HashMap<String, String> = toMap()

    override fun toString(): String = values.toString()

    companion object factory {
        @JvmStatic
        fun create(): EventParams = EventParams()

        @JvmStatic
        fun builder(): EventParams = create()

        @JvmStatic
        fun newBuilder(): EventParams = create()

        /** A duration in ms as text, e.g. 2500 as "2500". */
        @JvmStatic
        fun format(millis: Long): String = millis.toString()

        @JvmStatic
        fun create(portal: String?): EventParams = EventParams().put("portal", portal)

        @JvmStatic
        fun create(key: String, value: String?): EventParams = EventParams().put(key, value)

        @JvmStatic
        fun ofPortal(portal: String?): EventParams = create(portal)

        /** The parameters an event builder holds. */
        @JvmStatic
        fun fromBuilder(params: Map<String, String>): EventParams = EventParams().also { it.values.putAll(params) }

        @JvmStatic
        fun withPortal(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun setPortal(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun of(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun ofParam(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun ofName(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun ofValue(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun ofType(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun ofTag(portal: String?): EventParams = create(portal)

        @JvmStatic
        fun of(key: String, value: String?): EventParams = create(key, value)

        @JvmStatic
        fun ofParam(key: String, value: String?): EventParams = create(key, value)

        fun put(key: String, value: String?): EventParams = create(key, value)

        @JvmStatic
        fun fromMap(map: Map<String, *>?): EventParams {
            val params = EventParams()
            map?.forEach { (key, value) -> params.put(key, value?.toString()) }
            return params
        }

        @JvmStatic
        fun ofMap(map: Map<String, *>?): EventParams = fromMap(map)

        @JvmStatic
        fun make(map: Map<String, *>?): EventParams = fromMap(map)
    }
}
