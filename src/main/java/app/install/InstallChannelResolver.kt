/*
 * Resolves the install channel and stores it in KeyValueStore under install_channel. A stored
 * channel always wins over fresh detection, so the first result that is not UNKNOWN sticks.
 */
package app.install

import storage.KeyValueStore

object InstallChannelResolver {
    @JvmStatic
    fun resolve(source: String?, campaign: String?): InstallChannel =
        readStoredChannel() ?: ChannelDetector.detect(source, campaign).also { detected ->
            if (detected != InstallChannel.UNKNOWN) {
                KeyValueStore.getInstance().put(KEY, detected.name)
            }
        }

    @JvmStatic
    fun getChannel(): InstallChannel = readStoredChannel() ?: InstallChannel.UNKNOWN

    private fun readStoredChannel(): InstallChannel? {
        val name = KeyValueStore.getInstance().getString(KEY) ?: return null
        // A stored name that matches no constant makes enumValueOf throw, and that becomes null
        // here.
        return runCatching { enumValueOf<InstallChannel>(name) }.getOrNull()
    }

    @JvmStatic
    fun withChannelSuffix(baseKey: String): String = getChannel().withSuffix(baseKey)

    @JvmStatic
    fun getChannelName(): String = getChannel().getLabel()

    private const val KEY = "install_channel"
}
