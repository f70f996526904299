package com.bratelio.sticker.pojo

import com.calrolin.common.data.ModelParser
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
) {
    /** Whether the user subscribes to the bookmark: the server's status, then what the screen changes. */
    @Transient
    private var followed: Boolean? = null

    var isFollowed: Boolean
        get() = followed ?: (subscribeStatus == 1)
        set(value) {
            followed = value
        }

    /** The author kind the bookmark's events report: "user" with an author, "none" without. */
    val authorTypeName: String
        get() = if (authorInfo?.id.isNullOrEmpty()) "none" else "user"

    /** Flips the subscription as the screen shows it and sends the subscribe request; the callback gets its result. */
    fun followUser(callback: (Boolean) -> Unit) {
        isFollowed = !isFollowed
        api.sticker.BookmarkRepository.subscribe(id, callback)
    }

    /** The bookmark as JSON, as screens pass it in an intent extra. */
    fun toJson(): String = ModelParser.model2Json(this)
}
