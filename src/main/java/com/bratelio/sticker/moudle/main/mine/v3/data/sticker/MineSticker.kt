/*
 * Wraps either an online sticker or a local one; both fields default to null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.pojo.OnlineSticker

data class MineSticker(
    val onlineSticker: OnlineSticker? = null,
    val localSticker: MineLocalSticker? = null,
) : ModelParser() {
}
