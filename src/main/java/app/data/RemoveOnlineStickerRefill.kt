package app.data

import com.bratelio.sticker.pojo.OnlineSticker

class RemoveOnlineStickerRefill(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): MutableList<OnlineSticker> {
        val installed = owner.installed.value.toMutableList()
        // If the sticker is absent, removal does nothing, yet a pending item is still moved in.
        installed.remove(sticker)
        val replacement = owner.pendingAdds.firstOrNull()
        if (replacement != null) {
            installed.add(replacement)
            owner.pendingAdds.remove(replacement)
        }
        return installed
    }
}
