/*
 * Turns a fixed bookmark id into a suspend CoroutineScope block that returns the repository's
 * OnlineBookmark.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope
import repository.BookmarkRepository

class FetchBookmarkCoroutine(private val bookmarkId: String) :
    suspend CoroutineScope.() -> OnlineBookmark {
    /**
     * The scope receiver goes unused, and results and failures come straight from getBookmark.
     */
    override suspend fun invoke(scope: CoroutineScope): OnlineBookmark {
        return BookmarkRepository.getBookmark(bookmarkId)
    }
}
