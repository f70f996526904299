package com.bratelio.sticker.push

import com.squareup.moshi.JsonClass

/** One recall push: where it leads, its image, title and text. */
@JsonClass(generateAdapter = true)
data class PushRecallData(
    val deepLink: String?,
    val imageUrl: String?,
    val title: String?,
    val content: String?,
)
