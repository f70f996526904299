/*
 * A list item wrapping one OnlineSticker; getViewType and isType share the same constant so the
 * adapter can recognise it.
 */
package app.rate.ui

import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem

// 搜索结果
class OnlineStickerItem(private val onlineSticker: OnlineSticker) : ListItem(onlineSticker) {

    fun getSticker() = onlineSticker

    override fun getViewType(): Int {
        return -1241371868
    }

    companion object {

        fun isType(type: Int): Boolean {
            return -1241371868 == type
        }
    }
}
