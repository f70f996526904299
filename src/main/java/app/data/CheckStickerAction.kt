/*
 * Delegates to the owner's removeOnlineSticker and returns its Boolean result unchanged.
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker

class CheckStickerAction(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): Boolean {
        return owner.removeOnlineSticker(sticker)
    }
}
