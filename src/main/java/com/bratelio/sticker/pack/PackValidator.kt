package com.bratelio.sticker.pack

import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.CollectionUtils

/**
 * Whether a local pack can go to WhatsApp: its state is the number of stickers it holds, and
 * WhatsApp takes a pack from 3 stickers on.
 */
object PackValidator {
    fun checkState(pack: StickerPack): Int = CollectionUtils.size(pack.stickers)
}
