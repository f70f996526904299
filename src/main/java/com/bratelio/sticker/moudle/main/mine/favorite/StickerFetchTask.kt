/*
 * Asks StickerApi for a bookmark's sticker by its stickerId, passing the "Bookmark" label and
 * 8000L, and returns the possibly null result.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import com.bratelio.sticker.pojo.OnlineSticker
import bookmark.BookmarkItem
import api.sticker.StickerApi

internal suspend fun fetchStickerWithTimeout(bookmark: BookmarkItem): OnlineSticker? {
    return StickerApi.fetchStickerInfo(bookmark.stickerId, "Bookmark", 8000L)
}
