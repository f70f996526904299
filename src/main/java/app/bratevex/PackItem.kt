package app.bratevex

import com.bratelio.sticker.pojo.OnlineStickerPack
import db.ListItem

class PackItem(obj: OnlineStickerPack) : ListItem(obj) {
    /** 1 while the pack row shows as selected, 0 once its pack has been opened. */
    var state: Int = 0

    /** The red dot mark of the pack row; 0 shows none. */
    var redDot: Int = 0

    override fun getViewType(): Int {
        return VIEW_TYPE
    }

    companion object {
        /**
         * Must stay distinct from the other item view types, because StickerPackAdapter dispatches
         * on it.
         */
        const val VIEW_TYPE = -96664525

        @JvmStatic
        fun isPackViewType(type: Int): Boolean = type == VIEW_TYPE

        @JvmStatic
        fun isPackType(type: Int): Boolean = type == VIEW_TYPE
    }
}
