package com.bratelio.sticker.moudle.search.suggest.tag

/** A recommended search tag as the server sends it: the tag and its cover picture. */
data class SearchTagItemEntity(
    val tag: String = "",
    val cover: String? = null,
)
