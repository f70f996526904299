/*
 * Holds optional gif and nanogif entries, each null when the JSON lacks it.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorTrendingMedia(
    val gif: GIF? = null,
    val nanogif: NanoGIF? = null
)
