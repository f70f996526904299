/*
 * Dismisses the pack detail dialog, then submits the bookmark with the captured visibility, draft
 * flag and title.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.PackDetailDialog

/** 关闭对话框并提交书签 */
class DismissAndApplyAction(
    private val dialog: PackDetailDialog,
    private val activity: MineBookmarkDetailActivity,
    private val isPublic: Boolean,
    private val isDraft: Boolean,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        // Dismissing with state loss lets this run after the activity has saved its state.
        dialog.dismissAllowingStateLoss()
        submitBookmark(activity, isPublic, isDraft, title)
    }
}
