package app.search

import com.bratelio.sticker.pojo.OnlineStickerPack
import db.ListItem

/**
 * A pack row of the search results. A row without a pack (empty true) stands for "no pack
 * found", so the list is not left blank.
 */
class PackListItem(val pack: OnlineStickerPack?, val empty: Boolean = false) : ListItem(pack) {
    override fun getViewType(): Int = if (pack == null) EMPTY_TYPE else PACK_TYPE

    companion object {
        const val PACK_TYPE = 0x5e4201
        const val EMPTY_TYPE = 0x5e4202
    }
}
