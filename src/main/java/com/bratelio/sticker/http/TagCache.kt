/*
 * Saves and reloads a list of tag strings under one fixed key in the key-value store, converting
 * between list and array.
 */
package com.bratelio.sticker.http

import storage.KeyValueStore

object TagCache {
    private const val KEY_LOCAL_TAG_CACHE = "KEY_LOCAL_TAG_CACHE"

    @JvmStatic
    fun saveTags(tags: List<String>) {
        KeyValueStore.store().putArray(KEY_LOCAL_TAG_CACHE, tags.toTypedArray())
    }

    fun loadTags(): List<String> {
        return KeyValueStore.store().getArray(KEY_LOCAL_TAG_CACHE).toList()
    }
}
