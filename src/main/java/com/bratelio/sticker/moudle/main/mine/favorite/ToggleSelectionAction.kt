/*
 * Adds a bookmark id to the selection or removes it, and shows a toast instead when the change
 * would mix animated and static stickers.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import core.AppContext
import bookmark.BookmarkItem
import com.bratelio.sticker.utils.ToastUtils
import kotlin.collections.first

class ToggleSelectionAction(
    private val stickers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.bratelio.sticker.pojo.OnlineSticker>,
    private val item: BookmarkItem,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>
) : () -> Unit {
    override fun invoke() {
        // A sticker that is not yet loaded into the map cannot be selected.
        val current = stickers[item.id] ?: return
        if (selected.isNotEmpty()) {
            val first = stickers[selected.first()] ?: return
            // a selection holds either only animated or only static stickers
            if ((first.anim > 0) != (current.anim > 0)) {
                ToastUtils.show(AppContext.getContext(), "Can not mix anim and static stickers")
                return
            }
        }
        if (selected.contains(item.id)) {
            selected.remove(item.id)
        } else {
            selected.add(item.id)
        }
    }
}
