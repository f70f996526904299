/*
 * Pairs an online pack with a local pack; either or both may be null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.pojo.OnlineStickerPack

data class TalraRo(
    val onlinePack: OnlineStickerPack? = null,
    val localPack: MineLocalPack? = null,
) : ModelParser() {
}
