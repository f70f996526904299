/*
 * Only while the screen is editing, re-applies the editing state and refreshes the content;
 * otherwise it does nothing.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

/** 处于编辑状态时更新状态并刷新内容 */
class RefreshIfEditingAction(private val activity: MineBookmarkDetailActivity) : () -> Unit {
    override fun invoke() {
        if (isEditing(activity)) {
            setEditing(activity, true)
            refreshContent(activity)
        }
    }
}
