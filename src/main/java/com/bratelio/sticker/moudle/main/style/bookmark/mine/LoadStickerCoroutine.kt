/*
 * Fetches one online sticker by id through StickerApi and returns the result, which may be null.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.pojo.OnlineSticker
import td.StickerApi

class LoadStickerCoroutine(private val stickerId: String) {
    fun invoke(): OnlineSticker? {
        return StickerApi.fetch(stickerId, 8000L)
    }
}
