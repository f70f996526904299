/*
 * Returns a copy of the owner's sticker list with the given sticker wrapped, flagged true, and
 * placed first.
 */
package app.data

import sticker.StickerListItem
import com.bratelio.sticker.pojo.OnlineSticker

class AddStickerAction(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): MutableList<StickerListItem> {
        val stickers = owner.stickers.value.toMutableList()
        // Index 0 puts the newest entry on top.
        stickers.add(0, OnlineStickerItem(sticker, true))
        return stickers
    }
}
