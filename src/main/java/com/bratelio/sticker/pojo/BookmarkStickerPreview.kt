/*
 * Bookmarked sticker preview that can derive a sized thumbnail URL.
 */
package com.bratelio.sticker.pojo

import util.ThumbSizeUtils

data class BookmarkStickerPreview(
    val id: String,
    val original: String? = null,
    val thumb: String? = null,
    val s: List<Long>? = null
) {

    fun getThumbWithSize(size: Int): String? {
        if (original.isNullOrBlank()) {
            return thumb
        }
        if (!ThumbSizeUtils.supports(s, size)) {
            return thumb
        }
        // Example: .../stickers%2Fa.webp at size 128 becomes .../thumbs%2Fa_128x128.webp; replace
        // swaps every match, not only the first.
        val originalStickerPath = original.replace("stickers%2", "thumbs%2")
        return originalStickerPath.replace(".webp", "_${size}x${size}.webp")
    }
}
