/*
 * A Moshi-serializable page whose results default to an empty list, with an optional next string.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorSearchBean(
    val results: List<TenorSearchResult> = emptyList(),
    val next: String? = null
)
