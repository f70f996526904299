/*
 * Appends a sticker item to the detail screen's adapter. When the screen has a bookmark id, it
 * also adds the same sticker to that pack through StickerPackManager and records the id as
 * selected.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.view.View
import com.bratelio.sticker.pojo.OnlineSticker
import fa.StickerLoadRequest
import fa.StickerPackManager
import ue.StickerItem

/** 将贴纸加入列表并同步到书签 */
class AddStickerItemAction(private val activity: MineBookmarkDetailActivity) : (StickerItem?) -> Unit {
    override fun invoke(item: StickerItem?) {
        // A null item does nothing.
        item ?: return
        val adapter = getAdapter(activity)
        // Duplicates stop here, so neither the list nor the pack gets the item twice.
        if (adapter.containsItem(item)) return
        adapter.add(adapter.items.size, item)
        val stickers = adapter.items.filterIsInstance<StickerItem>()
        updateSelectionCount(activity)
        // The right button is hidden with fewer than three stickers or a full selection; for
        // example, four stickers with room left shows it.
        getBinding(activity).rightBtn.visibility = if (stickers.size < 3) View.GONE else if (getAdapter(activity).isSelectionFull) View.GONE else View.VISIBLE
        getAdapter(activity).refresh()
        // Without a bookmark id the item stays only in the list.
        bookmarkIdOf(activity)?.let { packId ->
            StickerPackManager.getInstance().addSticker(
                packId, 0x7fffffff,
                StickerLoadRequest(item.id, item.sticker.anim, item.sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
            )
            getSelectedIds(activity).add(item.id)
        }
    }
}
