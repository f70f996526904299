/*
 * Fills the given list with a header, then one StickerItem per id in activity.stickerIds, and
 * passes it to activity.showStickers.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import adapter.StickerListItem
import items.StickerItem
import items.HeaderItem
import wl.d1_2
import kotlinx.coroutines.withContext
import logging.Logger

internal class LoadStickerDataCoroutine(
    private val stickers: ArrayList<StickerListItem<*>>,
    private val activity: MineBookmarkDetailActivity,
) {
    suspend fun run() {
        stickers.add(HeaderItem())
        for (packName in activity.stickerIds) {
            // Ids load one after another on the d1_2.b() context, so list order matches
            // stickerIds.
            val sTask = withContext(d1_2.b()) {
                LoadStickerCoroutine(packName).invoke()
            }
            stickers.add(StickerItem(sTask))
        }
        Logger.debug(
            activity.logTag,
            "onlinestickers = $stickers size = ${stickers.size}",
        )
        // Runs only after every id has loaded.
        activity.showStickers(stickers)
    }
}
