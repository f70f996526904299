/*
 * Carries an online template's ids, url and JSON content; getTemplate parses content into a
 * StickerTemplate with a new Gson, returning null on any exception.
 */
package com.bratelio.sticker.pojo

import com.google.gson.Gson
import com.bratelio.sticker.moudle.maker.StickerTemplate

data class OnlineStickerTemplate(
    val styleId: String,
    val content: String,
    val url: String,
    val bgId: String,
){
    fun getTemplate(): StickerTemplate? {
        try {
            return Gson().fromJson(content, StickerTemplate::class.java)
        } catch (e: Exception) {
            return null
        }
    }
}
