/*
 * Picks a config value for the stored channel. For ADS_30 and key k, it reads k_ads30, then falls
 * back to k when that value is null or empty, then to defaultValue. UNKNOWN skips the first read.
 */
package app.install

object ChannelOverrides {
    interface ValueReader {
        fun read(key: String): String?
    }

    @JvmStatic
    fun resolveKey(baseKey: String, defaultValue: String, valueReader: ValueReader): String {
        val channelKey = InstallChannelResolver.getChannel().withSuffix(baseKey)
        if (channelKey != baseKey) {
            val channelValue = valueReader.read(channelKey)
            if (!channelValue.isNullOrEmpty()) return channelValue
        }
        return valueReader.read(baseKey).takeIf { !it.isNullOrEmpty() } ?: defaultValue
    }
}
