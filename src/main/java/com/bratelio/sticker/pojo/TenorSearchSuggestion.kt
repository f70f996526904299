/*
 * Holds a list of suggestion strings, null when the JSON omits it.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorSearchSuggestion(
    val results: List<String>? = null
)
