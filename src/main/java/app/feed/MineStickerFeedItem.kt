/*
 * Wraps a MineSticker as a list item tagged with a fixed type code, which isType tests other codes
 * against.
 */
package app.feed

import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import db.ListItem

class MineStickerFeedItem(mineSticker: MineSticker) : ListItem(mineSticker) {
    override fun getType(): Int {
        return 1167462128
    }

    companion object {
        fun isType(type: Int): Boolean {
            return type == 1167462128
        }
    }

}
