/*
 * Drops the sticker from a copy of the installed list and, when it was present, moves the first
 * entry of pendingAdds to the end of that copy, so the owner's pendingAdds shrinks as a side
 * effect.
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker

class RemoveOnlineStickerRefill(private val owner: StickerGalleryViewModel, private val sticker: OnlineSticker) {
    suspend fun invoke(): MutableList<OnlineSticker> {
        val installed = owner.installed.value.toMutableList()
        // Only a removal frees a slot for the first pending item.
        val removed = installed.remove(sticker)
        val replacement = owner.pendingAdds.firstOrNull()
        if (removed && replacement != null) {
            installed.add(replacement)
            owner.pendingAdds.remove(replacement)
        }
        return installed
    }
}
