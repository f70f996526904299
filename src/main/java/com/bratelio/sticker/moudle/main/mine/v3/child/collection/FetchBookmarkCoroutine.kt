/*
 * Fetches one bookmark by id from the remote repository, giving null when none comes back.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import api.sticker.BookmarkRepository
import com.bratelio.sticker.pojo.OnlineBookmark

class FetchBookmarkCoroutine(
  private val id: String
) {
    suspend operator fun invoke(): OnlineBookmark? = BookmarkRepository.fetchBookmarkRemote(id)


}
