package selection

/** An entry that a sticker selection list can hold. */
interface StickerListItem
