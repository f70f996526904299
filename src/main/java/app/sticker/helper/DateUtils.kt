package app.sticker.helper

import store.KeyValueStore

/** Counts the days on which the app was used; day 1 is the first. */
object DateUtils {
    private const val KEY_DAY = "date_utils_last_day"
    private const val KEY_COUNT = "date_utils_day_count"

    /** Records today; call once per launch. */
    fun init() {
        val today = System.currentTimeMillis() / 86_400_000L
        val store = KeyValueStore.get()
        if (store.getLong(KEY_DAY) != today) {
            store.put(KEY_DAY, today)
            store.put(KEY_COUNT, store.getLong(KEY_COUNT) + 1)
        }
    }

    fun getDayCount(): Long = KeyValueStore.get().getLong(KEY_COUNT)
}
