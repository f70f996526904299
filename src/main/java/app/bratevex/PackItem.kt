package app.bratevex

import com.bratelio.sticker.pojo.OnlineStickerPack
import db.ListItem

class PackItem(obj: OnlineStickerPack) : ListItem(obj) {

    override fun getViewType(): Int {
        return VIEW_TYPE
    }

    companion object {
        /**
         * Must stay distinct from the other item view types, because StickerPackAdapter dispatches
         * on it.
         */
        const val VIEW_TYPE = -96664525
    }
}
