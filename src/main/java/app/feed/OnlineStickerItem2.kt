package app.feed

import com.bratelio.sticker.pojo.OnlineSticker

/** An online sticker row of a list that shows no author, such as generated results. */
open class OnlineStickerItem2(onlineSticker: OnlineSticker?) : OnlineStickerItem(onlineSticker)
