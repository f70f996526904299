/*
 * Refreshes the screen's title; EditResultCallback runs it on the main dispatcher.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

/** 协程中刷新标题 */
class RefreshTitleCoroutine(private val activity: MineBookmarkDetailActivity) {
    fun invoke() {
        refreshTitle(activity)
    }
}
