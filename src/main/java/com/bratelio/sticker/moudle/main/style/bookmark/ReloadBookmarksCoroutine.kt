/*
 * Rebinds the bookmark info by passing this activity to the static rebindBookmarkInfo.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

internal fun StyleBookmarkDetailActivity.reloadBookmarks() {
    StyleBookmarkDetailActivity.`rebindBookmarkInfo`(this)
}
