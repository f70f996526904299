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

    /** The thumbnail the row shows; the image itself unless a kind of row has a smaller one. */
    open fun getThumbUrl(): String? = getUrl()

    /** When the sticker was made, in milliseconds; 0 when the row does not know. */
    open val time: Long
        get() = (getData() as? OnlineSticker)?.createTime ?: 0L

    /** The sticker's id; empty when the row holds no online sticker. */
    open val id: String
        get() = (getData() as? OnlineSticker)?.id ?: ""

    /** The id of the user who made the sticker, when the row knows. */
    open val userId: String?
        get() = (getData() as? OnlineSticker)?.authorId

    /** Who made the sticker, when the row knows. */
    open val author: String?
        get() = (getData() as? OnlineSticker)?.authorName

    /** The id of the sticker shown: an online sticker's id, else null. */
    fun getStickerId(): String? = (getData() as? OnlineSticker)?.id

    companion object {
        const val TYPE = 2093874155

        @JvmStatic
        fun isType(type: Int): Boolean = type == TYPE
    }
}
