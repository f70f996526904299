/*
 * Returns a copy of the installed list without the given sticker and, if it was removed, with the
 * first pending add appended and dequeued from the owner's pendingAdds.
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker

class RemoveOnlineSticker(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): MutableList<OnlineSticker> {
        val installed = owner.installed.value.toMutableList()
        val removed = installed.remove(sticker)
        val pending = owner.pendingAdds.firstOrNull()
        if (removed && pending != null) {
            installed.add(pending)
            owner.pendingAdds.remove(pending)
        }
        return installed
    }
}
