/*
 * Feed item over an OnlineSticker with a fixed type code and a thumbnail URL that prefers the
 * large thumbnail.
 */
package app.feed

import com.bratelio.sticker.pojo.OnlineSticker

class OnlineStickerFeedItem(private val sticker: OnlineSticker) : OnlineStickerItem(sticker) {

    override fun getType(): Int {
        return 616114046
    }

    /**
     * Falls back to the original URL when the large thumbnail is null or blank.
     */
    override fun getThumbUrl(): String {
        return if (sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
                .isNullOrBlank()
        ) {
            sticker.original
        } else {
            sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
        }
    }

    fun getSticker(): OnlineSticker = sticker

    companion object {
        @JvmStatic
        fun isType(type: Int) = 616114046 == type
    }
}
