package com.bratelio.sticker.http

import java.util.Collections
import java.util.WeakHashMap

/** Values held by key without keeping the key alive; thread safe. */
class ViewCache<K, V> {
    private val map: MutableMap<K, V?> = Collections.synchronizedMap(WeakHashMap())

    fun put(key: K, value: V?) {
        map[key] = value
    }

    fun get(key: K): V? = map[key]
}
