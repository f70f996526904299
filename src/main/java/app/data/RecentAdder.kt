/*
 * Toggles a package name in a copy of the sticker list: an existing DataRecord with that name is
 * removed, otherwise one is inserted at the front, subject to the count and mix limits.
 */
package app.data

import sticker.StickerListItem
import app.data.StickerGalleryViewModel.LimitType

class RecentAdder(private val owner: StickerGalleryViewModel, private val packageName: String) {
    suspend fun invoke(): MutableList<StickerListItem>? {
        val duplicate = owner.stickers.value.toMutableList()
        val candidate = duplicate.firstOrNull { it is DataRecord && it.data == packageName }
        // Removal skips the limit checks, so a full list can still shrink.
        if (candidate != null) {
            duplicate.remove(candidate)
            return duplicate
        }
        if (duplicate.size >= 30) {
            owner.onLimit?.invoke(LimitType.COUNT)
            return null
        }
        val first = duplicate.firstOrNull()
        if (first != null) {
            // A mismatch between the front item's readiness and this name's local-file state
            // reports MIX.
            if (owner.isItemReady(first) != owner.hasLocalFile(packageName)) {
                owner.onLimit?.invoke(LimitType.MIX)
                return null
            }
        }
        duplicate.add(0, DataRecord(packageName))
        return duplicate
    }
}
