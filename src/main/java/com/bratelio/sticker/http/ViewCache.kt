package com.bratelio.sticker.http

import android.view.View

/**
 * Views kept by name.
 */
class ViewCache {
    private val views = HashMap<String, View>()

    fun get(key: String): View? = views[key]
}
