/*
 * Holds the list of tool headers, which defaults to five entries when JSON omits "headers".
 */
package com.bratelio.sticker.moudle.maker.pack.connect

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MakePackToolsConfig(
    val headers: List<String> = listOf("Emotion", "Text", "NGallery", "Meme", "Mask")
)
