package com.bratelio.sticker.moudle.main.mine.favorite

import app.collection.StickerManager
import bookmark.BookmarkItem

/** The stickers of one favourites collection, as fetchData lists them. */
class FavoriteList(val items: List<BookmarkItem>)

/** Reads the collection named [name] from StickerManager; null when there is no such collection. */
internal fun FetchListCoroutine(name: String): FavoriteList? =
    StickerManager.getInstance().getCollection(name)?.let { c -> FavoriteList(c.stickers.map { BookmarkItem(it.id) }) }
