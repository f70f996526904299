package com.bratelio.sticker.moudle.main.mine

import com.bratelio.sticker.pojo.OnlineStickerPack
import data.PackRepository

/**
 * Loads the online sticker pack for the page.
 */
suspend fun loadStickerPack(): OnlineStickerPack? = PackRepository.loadPack()
