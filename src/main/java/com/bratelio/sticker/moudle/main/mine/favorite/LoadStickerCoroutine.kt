/*
 * Fetches one bookmark's sticker on the IO dispatcher and stores it in the shared map under the
 * bookmark id.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import bookmark.BookmarkItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadStickerCoroutine(
    private val stickers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.bratelio.sticker.pojo.OnlineSticker>,
    private val item: BookmarkItem
) {
    suspend operator fun invoke() {
        val sticker = withContext(Dispatchers.IO) {
            fetchStickerWithTimeout(item)
        } ?: return
        stickers[item.id] = sticker
    }
}
