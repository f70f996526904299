/*
 * Records a DOWNLOAD operation for the sticker through StickerApi and returns nothing.
 */
package app.data

import api.sticker.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker

class DownloadSticker(private val sticker: OnlineSticker) {
    suspend fun invoke() {
        StickerApi.recordOperation(sticker, StickerApi.StickerOperation.DOWNLOAD)
    }
}
