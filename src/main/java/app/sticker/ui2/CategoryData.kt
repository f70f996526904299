package app.sticker.ui2

import com.bratelio.sticker.pojo.OnlineSticker

/** The stickers of one category row. */
class CategoryData(private val stickers: List<OnlineSticker>) {
    fun getStickers(): List<OnlineSticker> = stickers
}
