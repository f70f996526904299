/*
 * Logs the Delete click and shows a confirmation dialog wired to ConfirmDeleteAction and
 * CancelDeleteAction, so deletion happens only after the user confirms.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import hg.ConfirmDeleteDialog
import zj.Analytics

class DeleteAction(private val activity: MineBookmarkDetailActivity) : () -> Unit {
    override fun invoke() {
        Analytics.logClick(pageName(activity), "Delete", "Click")
        ConfirmDeleteDialog().also {
            it.setOnConfirm(ConfirmDeleteAction(activity))
            it.setOnCancel(CancelDeleteAction(activity))
        }.show(activity.supportFragmentManager, "Bookmark")
    }
}
