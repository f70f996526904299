/*
 * Holds a sticker id plus optional original and thumb values; thumbnail yields thumb, else
 * original.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineBookmarkSticker(
    val id: String,
    val original: String? = null,
    val thumb: String? = null,
) {
    val thumbnail: String? get() = thumb ?: original
}
