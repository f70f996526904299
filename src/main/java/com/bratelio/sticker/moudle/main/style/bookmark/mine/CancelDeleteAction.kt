/*
 * Logs a Cancel click on the delete confirmation dialog for the current page and changes nothing
 * else.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import zj.Analytics

class CancelDeleteAction(private val activity: MineBookmarkDetailActivity) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(pageName(activity), mapOf("portal" to "Cancel"), "DeleteDlg", "Click")
    }
}
