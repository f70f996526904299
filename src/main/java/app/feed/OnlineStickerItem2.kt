package app.feed

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.WASticker

/** An online sticker row of a list that shows no author, such as generated results. */
open class OnlineStickerItem2(onlineSticker: OnlineSticker?) : OnlineStickerItem(onlineSticker) {
    /** The device's WhatsApp sticker the row holds instead of an online one (rows of local stickers). */
    var waSticker: WASticker? = null
        private set

    constructor(waSticker: WASticker) : this(null as OnlineSticker?) {
        this.waSticker = waSticker
    }
}
