package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitCenterContentConfig(
    val tabs:List<String> = listOf("Template","Gallery"),
    val headers:List<String> = listOf("Obtenia","Meme","MixSticker","Text","Emotion","Mask")
) {
    companion object {

        /**
         * Only "Obtenia" has its own index here. Add entries to give other headers one.
         */
        private val headerIndexes:Map<String,Int> = mapOf(
            "Obtenia" to 2,
        )

        // Headers not listed fall back to index 1.
        fun getHeaderIndex(config:String):Int {
            return headerIndexes[config] ?: 1
        }
    }
}
