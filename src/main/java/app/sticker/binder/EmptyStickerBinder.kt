/*
 * Binds nothing, so the item's views keep whatever state they already had.
 */
package app.sticker.binder

import base.StickerBinder
import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding

class EmptyStickerBinder : StickerBinder() {
    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
    }
}
