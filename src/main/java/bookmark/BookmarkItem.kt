package bookmark

/** One sticker of a favorites bookmark, named by its sticker id. */
data class BookmarkItem(val stickerId: String) {
    val id: String get() = stickerId
}
