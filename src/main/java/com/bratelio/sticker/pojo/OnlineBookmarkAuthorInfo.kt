package com.bratelio.sticker.pojo

/** The author of an online bookmark. */
data class OnlineBookmarkAuthorInfo(
    val name: String? = null,
)
