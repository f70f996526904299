/*
 * Holds trending results and a next string, each null when the JSON omits it.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorTrendingBean(
    val results: List<TenorTrendingResult>? = null,
    val next: String? = null
)
