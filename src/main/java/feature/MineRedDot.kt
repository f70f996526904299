package feature

import storage.KeyValueStore

/** The red dot on the mine tab; shown until the mine tab has been opened once. */
object MineRedDot {
    private const val KEY = "mine_red_dot_checked"

    fun isChecked(): Boolean = KeyValueStore.get().getBoolean(KEY)

    fun markChecked() {
        KeyValueStore.get().put(KEY, true)
    }
}
