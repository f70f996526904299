package app.feed

import db.ListItem

/**
 * A feed row that shows one sticker. Every such row reports TYPE, so adapters pick the sticker
 * holder by isType.
 */
open class StickerItem(data: Any?) : ListItem(data) {
    override fun getViewType(): Int = TYPE

    companion object {
        const val TYPE = 2093874155

        @JvmStatic
        fun isType(type: Int): Boolean = type == TYPE
    }
}
