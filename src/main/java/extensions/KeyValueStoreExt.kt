package extensions

import storage.KeyValueStore

/** Stores the strings as one array under the key. */
fun KeyValueStore.putStringArray(key: String, values: List<String>) {
    put(key, values.toTypedArray())
}
