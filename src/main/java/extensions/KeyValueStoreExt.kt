package extensions

import storage.KeyValueStore

/** Stores the list under key, as KeyValueStore.putStringArray stores an array. */
fun KeyValueStore.putStringArray(key: String, values: List<String>) = putStringArray(key, values.toTypedArray())
