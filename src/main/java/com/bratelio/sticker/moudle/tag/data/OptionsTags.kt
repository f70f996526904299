package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

/**
 * The tags offered to choose from; "tags" is the JSON key.
 */
@JsonClass(generateAdapter = true)
data class OptionsTags(
    val tags: List<String>
)
