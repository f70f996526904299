/*
 * Wraps a flag that decides whether StickerAdapter's title row shows its popular label.
 */
package app.sticker.ui2

import db.ListItem

class TitleItem(hot: Boolean) : ListItem(hot) {
    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = -1156088201
    }
}
