/*
 * Closes the bookmark detail screen when invoked and does nothing else.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

/** 关闭当前页面 */
class FinishActivityAction(private val activity: MineBookmarkDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
