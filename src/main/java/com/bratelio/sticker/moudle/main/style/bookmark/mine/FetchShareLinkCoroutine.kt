/*
 * Returns the share link for a bookmark id and short id.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import share.ShareLinkHelper

internal class FetchShareLinkCoroutine(
    private val bookmarkId: String,
    private val shortId: String,
) {
    fun run(): String {
        // Takes the pair's second value; null becomes an empty string.
        return (ShareLinkHelper.buildShareLink(ShareLinkHelper.Type.BOOKMARK, bookmarkId, shortId).second as String?) ?: ""
    }
}
