package app.feed

import db.ListItem

/** A row of a local pack list (WhatsApp's packs): its data is the pack's record. */
class StickerListItem(data: Any?) : ListItem(data) {
    override fun getViewType(): Int = VIEW_TYPE

    fun getItem(): Any? = data

    companion object {
        const val VIEW_TYPE = 0x5e4203
    }
}
