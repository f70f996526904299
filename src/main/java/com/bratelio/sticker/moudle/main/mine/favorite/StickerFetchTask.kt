package com.bratelio.sticker.moudle.main.mine.favorite

import com.bratelio.sticker.pojo.OnlineSticker
import bookmark.BookmarkItem
import sticker.StickerLoader

private suspend fun fetchStickerWithTimeout(bookmark: BookmarkItem): OnlineSticker? {
    // The result is nullable, so callers must handle a missing sticker.
    return StickerLoader.loadSticker(bookmark.stickerId, 8000)
}
