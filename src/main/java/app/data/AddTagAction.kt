/*
 * Prepends a DataRecord for the package name to a copy of the sticker list unless a record with
 * that name already exists.
 */
package app.data

import sticker.StickerListItem

class AddTagAction(private val owner: StickerGalleryViewModel, private val packageName: String) {
    suspend fun invoke(): MutableList<StickerListItem>? {
        val names = owner.stickers.value.toMutableList().filterIsInstance<DataRecord>().map { it.data }
        // Null means the name is already present and no list was built.
        if (names.contains(packageName)) return null
        val updated = owner.stickers.value.toMutableList()
        updated.add(0, DataRecord(packageName))
        return updated
    }
}
