package app.feed

import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem

/**
 * A feed row that shows one sticker. Every such row reports TYPE, so adapters pick the sticker
 * holder by isType.
 */
open class StickerItem(data: Any?) : ListItem(data) {
    override fun getViewType(): Int = TYPE

    /** The address of the sticker's image: an online sticker's original, else the data itself. */
    open fun getUrl(): String? = (getData() as? OnlineSticker)?.original ?: getData()?.toString()

    /** The id of the sticker shown: an online sticker's id, else null. */
    fun getStickerId(): String? = (getData() as? OnlineSticker)?.id

    /** The id of the user who published an online sticker row, else null. */
    fun getUserId(): String? = (getData() as? OnlineSticker)?.authorId

    companion object {
        const val TYPE = 2093874155

        @JvmStatic
        fun isType(type: Int): Boolean = type == TYPE
    }
}
