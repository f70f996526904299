/*
 * Offers a static, Java-callable method that takes a context, an action and a tag list.
 */
package com.bratelio.sticker.http

import android.content.Context

object LocalTagEvents {
    @JvmStatic
    fun logTagAction(context: Context, action: String, tags: List<String>) {
    }
}
