package com.bratelio.sticker.moudle.main.mine.favorite

import bookmark.BookmarkItem

class ItemTypeAccessor(
    private val items: List<BookmarkItem>
) : (Int) -> Any? {
    // all grid items share one content type
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside items.
        items[index]
        return null
    }
}
