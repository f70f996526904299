package badge

import storage.KeyValueStore

/** The dot on the make-a-pack button: shown until the button is first used. */
object CreatePackBadge {
    private const val KEY = "create_pack_badge_dismissed"

    @JvmStatic
    fun isVisible(): Boolean = !KeyValueStore.getInstance().getBoolean(KEY, false)

    @JvmStatic
    fun dismiss() {
        KeyValueStore.getInstance().put(KEY, true)
    }
}
