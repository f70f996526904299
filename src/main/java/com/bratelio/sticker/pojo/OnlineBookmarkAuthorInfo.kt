package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

/** The author of an online bookmark. Read and written by OnlineBookmarkAuthorInfoJsonAdapter. */
@JsonClass(generateAdapter = true)
data class OnlineBookmarkAuthorInfo(
    val name: String? = null,
    val id: String? = null,
    val avatar: String? = null,
)
