package selection

/** Where a selected sticker comes from; tells how SelectedStickerEntity.content is to be read. */
enum class SelectionType {
    STICKER,
    GALLERY,
    WASTICKER
}
