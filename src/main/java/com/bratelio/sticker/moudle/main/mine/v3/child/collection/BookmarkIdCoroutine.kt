/*
 * Asks ShareLinkHelper for a BOOKMARK share link built from the bookmark id and short id, and
 * returns that link.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.util.Pair
import sharelink.ShareLinkHelper

// 在分享前先生成分享链接
class BookmarkIdCoroutine(
  private val id: String,
  private val shortId: String
) {
    suspend operator fun invoke(): String {
        val result: Pair<*, *> = ShareLinkHelper.buildLink(
            ShareLinkHelper.ShareLinkType.BOOKMARK,
            id,
            shortId
        )
        // The link is the pair's second value; a null there comes back as an empty string.
        val shareId: String? = result.second as String?
        return shareId ?: ""
    }
}
