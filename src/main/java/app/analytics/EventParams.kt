package app.analytics

/** The parameters sent with one analytics event. */
class EventParams private constructor(val values: Map<String, String>) {

    class Factory {
        /** A single value under the key "param". */
        fun ofParam(value: String) = EventParams(mapOf("param" to value))
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
