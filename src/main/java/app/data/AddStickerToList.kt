/*
 * Returns a copy of the owner's selected stickers with this sticker appended; duplicates are not
 * checked.
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker

class AddStickerToList(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): MutableList<OnlineSticker> {
        val stickers = owner.selected.value.toMutableList()
        stickers.add(sticker)
        return stickers
    }
}
