package sticker

/** An entry of a sticker list; type tells the adapter which kind of row it is. */
interface StickerListItem {
    val type: Int
}
