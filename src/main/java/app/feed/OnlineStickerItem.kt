package app.feed

import com.bratelio.sticker.pojo.OnlineSticker

/** A sticker row holding an online sticker; id and imageUrl read from it. */
open class OnlineStickerItem(onlineSticker: OnlineSticker?) : StickerItem(onlineSticker) {
    val content: OnlineSticker?
        get() = getData()

    override fun getData(): OnlineSticker? = super.getData() as OnlineSticker?

    /** Empty when the row holds no sticker. */
    val id: String
        get() = content?.id ?: ""

    /** The thumbnail the row shows. */
    val imageUrl: String?
        get() = content?.getThumbWithSize(null)

    open fun getThumbUrl(): String? = imageUrl
}
