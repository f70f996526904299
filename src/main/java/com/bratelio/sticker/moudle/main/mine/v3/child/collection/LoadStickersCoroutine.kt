/*
 * Appends to the given list one empty feed item and then one sticker item for each selected id,
 * and passes the filled list to the activity to show.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.feed.EmptyFeedItem
import db.ListItem
import app.feed.OnlineStickerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class LoadStickersCoroutine(
  private val items: ArrayList<ListItem>,
  private val activity: MineCollectionDetailActivity
) {
    suspend fun invoke(): Unit {
        // The empty item goes in first, so every sticker comes after it.
        items.add(EmptyFeedItem())
        activity.selectedIds.forEach {
            val id: String = it;
            // Each fetch runs on the IO dispatcher and finishes before the next id starts, so the
            // stickers keep the order of selectedIds.
            val sticker = withContext(Dispatchers.IO) { FetchStickerCoroutine(
                stickerId = id
            ).invoke() }
            items.add(OnlineStickerItem(
                onlineSticker = sticker
            ));
        }

        Logger.d(activity.logTag, "onlinestickers = ${items} size = ${items.size}");
        activity.showStickers(items);
    }
}
