package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

/**
 * A bookmark (a user's sticker collection) as the server knows it. Read and written by
 * OnlineBookmarkJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class OnlineBookmark(
    val id: String = "",
    var name: String = "",
    val state: Long? = null,
    val stickerCount: Long = 0L,
    val subscribeCount: Long = 0L,
    val authorInfo: OnlineBookmarkAuthorInfo? = null,
    val allowSearch: Long? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val previews: List<OnlineBookmarkSticker> = emptyList(),
    val shortId: String? = null,
    val subscribeStatus: Int = 0,
)
