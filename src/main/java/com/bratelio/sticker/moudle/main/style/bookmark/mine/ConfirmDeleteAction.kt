/*
 * Handles the delete dialog's confirm: it logs the click, deletes the bookmark when an id exists,
 * and then closes the screen.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import fa.StickerPackManager
import zj.Analytics

class ConfirmDeleteAction(private val activity: MineBookmarkDetailActivity) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(pageName(activity), mapOf("portal" to "Delete"), "DeleteDlg", "Click")
        bookmarkIdOf(activity)?.let { StickerPackManager.getInstance().deleteBookmark(it) }
        // The screen finishes even when there is no id.
        activity.finish()
    }
}
