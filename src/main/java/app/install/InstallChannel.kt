/*
 * Lists the install channels. suffix builds channel-specific keys and label is the reported name.
 * UNKNOWN has no suffix.
 */
package app.install

enum class InstallChannel(private val suffix: String?, private val label: String) {
    META_V0("metavo", "metavo"),
    META_V1("metav1", "metav1"),
    ADS_10("ads10", "ads10"),
    ADS_25("ads25", "ads25"),
    ADS_30("ads30", "ads30"),
    UNKNOWN(null, "unknown");

    /**
     * For ADS_25, "k" becomes "k_ads25". With no suffix, the key is returned unchanged.
     */
    fun withSuffix(baseKey: String): String = suffix?.let { "${baseKey}_$it" } ?: baseKey
    fun getLabel(): String = label
}
