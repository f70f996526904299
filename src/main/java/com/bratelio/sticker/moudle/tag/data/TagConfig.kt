/*
 * Holds a tag configuration: enable flag, list of Tag entries, type and key, all nullable.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagConfig (
    @Json(name = "enable")
    val enable :Boolean?,
    @Json(name = "tags")
    val tags: List<Tag>?,
    val type: String?,
    val key: String?
)
