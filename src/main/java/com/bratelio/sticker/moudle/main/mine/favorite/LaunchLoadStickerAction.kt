/*
 * Used as a cell's onShow callback: each call launches LoadStickerCoroutine in the given scope,
 * which fills the shared stickers map for this bookmark's id.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import bookmark.BookmarkItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchLoadStickerAction(
    private val scope: CoroutineScope,
    private val stickers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.bratelio.sticker.pojo.OnlineSticker>,
    private val item: BookmarkItem
) : () -> Unit {
    override fun invoke() {
        scope.launch { LoadStickerCoroutine(stickers, item).invoke() }
    }
}
