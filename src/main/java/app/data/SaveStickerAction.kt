/*
 * Records the download on the IO dispatcher, then runs CheckStickerAction (the owner's
 * removeOnlineSticker), also on IO, and calls updateSticker only when that reports true.
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveStickerAction(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke() {
        withContext(Dispatchers.IO) {
            DownloadSticker(sticker).invoke()
        }
        if (withContext(Dispatchers.IO) { CheckStickerAction(owner, sticker).invoke() }) {
            owner.updateSticker(sticker)
        }
    }
}
