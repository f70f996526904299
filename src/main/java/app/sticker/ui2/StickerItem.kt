/*
 * Wraps one OnlineSticker as a list item that StickerAdapter shows as a single card.
 */
package app.sticker.ui2

import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem

class StickerItem(val sticker: OnlineSticker) : ListItem(sticker) {
    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 1338247215
    }
}
