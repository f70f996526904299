package com.bratelio.sticker.http

import android.view.View
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

/**
 * Values kept by key, held weakly (a key that is no longer used elsewhere drops its value): views
 * kept by name, timings kept by call.
 */
class ViewCache<K, V> {
    private val values = Collections.synchronizedMap(WeakHashMap<K, V?>())
    private val registered = Collections.synchronizedMap(WeakHashMap<K, WeakReference<V?>>())

    fun get(key: K): V? = values[key] ?: registered[key]?.get()

    fun put(key: K, value: V?) {
        values[key] = value
        registered.remove(key)
    }

    /** The name the ad screens keep their ad container under ("adview"). */
    fun register(key: K, value: V?) {
        values.remove(key)
        registered[key] = WeakReference(value)
    }
}

/** Views kept by name. */
fun ViewCache(): ViewCache<String, View> = ViewCache<String, View>()
