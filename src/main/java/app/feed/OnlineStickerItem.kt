package app.feed

import com.bratelio.sticker.pojo.OnlineSticker

/** A sticker row holding an online sticker; id and imageUrl read from it. */
open class OnlineStickerItem(onlineSticker: OnlineSticker?) : StickerItem(onlineSticker) {
    val content: OnlineSticker?
        get() = getData()

    override fun getData(): OnlineSticker? = super.getData() as OnlineSticker?

    /** Empty when the row holds no sticker. */
    override val id: String
        get() = content?.id ?: ""

    /** The thumbnail the row shows. */
    val imageUrl: String?
        get() = content?.getThumbWithSize(null)

    override fun getThumbUrl(): String? = imageUrl

    /** The key its DIY-spread flag is cached under: the sticker's id. */
    val cacheKey: String
        get() = id

    /** 1 when the row shows the DIY flag. */
    var mark: Int = 0

    /** 1 when the row shows the new-sticker dot, 0 once it has been used. */
    var markType: Int = 0

    /** Whether the row has already been shown, so it gets no new-sticker dot. */
    var isShown: Boolean = false
}
