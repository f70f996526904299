/*
 * Pairs a decoded Bitmap with its source uri and a sticker type code from the TYPE_ constants.
 */
package com.yalantis.ucrop.widgets.photoeditor

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class StickerBitmap(val type: Int, val uri: String, val bitmap: Bitmap){
    companion object {
        const val TYPE_EMOJI = 1
        const val TYPE_MEME = 2
        const val TYPE_XMAS = 3
        const val TYPE_MEME_ONLINE = 4
    }
}
