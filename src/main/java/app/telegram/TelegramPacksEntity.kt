/*
 * Holds a list entry: banner flag, optional sticker pack, and an index that defaults to -1.
 */
package app.telegram

import com.bratelio.sticker.pojo.OnlineStickerPack

data class TelegramPacksEntity(
    val isBanner: Boolean = false,
    val onlineStickerPack: OnlineStickerPack? = null,
    val index: Int = -1,
)
