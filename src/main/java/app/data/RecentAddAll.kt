/*
 * Adds each package name as a DataRecord at the front of a copy of the sticker list and skips
 * names already present; hitting a limit abandons the whole batch with null.
 */
package app.data

import sticker.StickerListItem
import app.data.StickerGalleryViewModel.LimitType

class RecentAddAll(private val owner: StickerGalleryViewModel, private val packageName: List<String>) {
    suspend fun invoke(): MutableList<StickerListItem>? {
        val duplicate = owner.stickers.value.toMutableList()
        for (name in packageName) {
            if (duplicate.any { it is DataRecord && it.data == name }) continue
            // The size is checked before each insert: with 29 items and two new names, the first
            // makes 30 and the second reports COUNT, discarding both.
            if (duplicate.size >= 30) {
                owner.onLimit?.invoke(LimitType.COUNT)
                return null
            }
            val first = duplicate.firstOrNull()
            if (first != null) {
                // A new name's local-file state must match the front item's readiness, else MIX.
                if (owner.isItemReady(first) != owner.hasLocalFile(name)) {
                    owner.onLimit?.invoke(LimitType.MIX)
                    return null
                }
            }
            duplicate.add(0, DataRecord(name))
        }
        return duplicate
    }
}
