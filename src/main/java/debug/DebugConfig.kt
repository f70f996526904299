package debug

/** Settings of a debug build's debug menu; a release build has none, so every value is unset. */
object DebugConfig {
    private val values = HashMap<String, Any>()

    fun getString(key: String): String? = values[key] as? String

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean
}
