package app.share

/** One share target in the share panel, e.g. "WA"; disabled targets are left out. */
data class ThirdPartyInfo(val name: String, private val enabled: Boolean = true) {
    fun enable(): Boolean = enabled
}
