/*
 * Wraps a sticker list that StickerAdapter shows as one horizontal row.
 */
package app.sticker.ui2

import db.ListItem

class StickerListItem(stickers: List<*>) : ListItem(stickers) {
    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 1404682917
    }
}
