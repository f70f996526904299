/*
 * Holds a GIF's url, dimension list, preview and size; each is optional and null by default.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GIF(
    val url: String? = null,
    val dims: List<Long>? = null,
    val preview: String? = null,
    val size: Long? = null,
)
