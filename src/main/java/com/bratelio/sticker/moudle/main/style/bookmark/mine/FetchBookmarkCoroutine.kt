/*
 * Suspends while BookmarkRepository loads the bookmark for the given id; the result may be null.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.pojo.OnlineBookmark
import repository.BookmarkRepository

internal class FetchBookmarkCoroutine(private val bookmarkId: String) {
    suspend fun run(): OnlineBookmark? = BookmarkRepository.getBookmark(bookmarkId)
}
