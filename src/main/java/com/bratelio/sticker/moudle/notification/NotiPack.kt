/*
 * Pairs a pack id with the sticker list inherited from NotiStickers.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotiPack(val id: String, stickers: List<NotiSticker>) :
    NotiStickers(stickers)
