/*
 * A sticker list for notifications, declared open so that NotiPack can extend it.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class NotiStickers(val stickers: List<NotiSticker>) {
}
