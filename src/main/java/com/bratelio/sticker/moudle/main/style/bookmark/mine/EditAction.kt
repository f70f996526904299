/*
 * Logs the Edit click and opens the pack selector for the current bookmark, passing an
 * EditResultCallback to receive the outcome.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import fa.StickerPackManager
import hg.ComponentHost
import zj.Analytics

/** 点击标题栏编辑按钮 */
class EditAction(
    private val activity: MineBookmarkDetailActivity,
    private val host: ComponentHost
) : () -> Unit {
    override fun invoke() {
        Analytics.logClick(pageName(activity), "Edit", "Click")
        // Without a bookmark id the click is still logged, but no selector opens.
        val packId = bookmarkIdOf(activity) ?: return
        StickerPackManager.getInstance().showPackSelector(
            activity.supportFragmentManager,
            packId,
            EditResultCallback(activity, host)
        )
    }
}
