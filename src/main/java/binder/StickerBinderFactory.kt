package binder

import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding
import base.StickerBinder

/**
 * The binder that styles a sticker row for a list's mode and column count. No list style has its
 * own binder in the build yet, so every row keeps the holder's own binding.
 */
object StickerBinderFactory {
    @JvmStatic
    fun create(mode: Int, columnCount: Int): StickerBinder = object : StickerBinder() {
        override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        }
    }
}
