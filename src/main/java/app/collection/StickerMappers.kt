package app.collection

import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntrySticker

/**
 * The default argument looks up stickers by the collection name on every call; pass a list to skip
 * that lookup.
 */
fun toStickerCollection(collection: EntryCollection, stickers: List<Sticker2> = CollectionManager.getStickersInCollection(collection.name)) =
    StickerCollection(
        collection.id,
        collection.name,
        collection.anim,
        collection.allowSearch,
        collection.updateId,
        collection.sourceType,
        collection.sourceValue,
        stickers
    )

/**
 * Only id, anim and thumbnail carry over in either direction.
 */
fun toEntrySticker(sticker: Sticker2) = EntrySticker(sticker.id, sticker.anim, sticker.thumbnail)
fun toSticker(sticker: EntrySticker) = Sticker2(sticker.id, sticker.anim, sticker.thumbnail)
