/*
 * Builds a sticker pack from the activity's current bookmark and the given urls, types and name; a
 * null saveTypes throws IllegalStateException.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

internal suspend fun StyleBookmarkDetailActivity.saveBookmark(
    saveTypes: List<String?>?,
    urls: List<String?>?,
    customName: String?,
    createNeedLogin: Boolean
) = StyleBookmarkDetailActivity.`buildStickerPackFrom`(
    context = this,
    bookmark = mBookmark,
    bookmarkUrls = urls,
    saveType = checkNotNull(saveTypes),
    customPackName = customName,
    createNeedLogin = createNeedLogin,
)
