/*
 * Converts entry types from com.calrolin.collection to and from the app's sticker models.
 */
package app.collection

import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntrySticker

/**
 * By default the stickers come from CollectionManager, looked up by this entry's name.
 */
fun EntryCollection.toStickerCollection(stickers: List<Sticker2> = CollectionManager.getStickersInCollection(name)) =
    StickerCollection(
        id,
        name,
        anim,
        allowSearch,
        updateId,
        sourceType,
        sourceValue,
        stickers
    )

fun Sticker2.toEntrySticker() = EntrySticker(id, anim, thumbnail)
fun EntrySticker.toSticker() = Sticker2(id, anim, thumbnail)
