package base

import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding

/** Styles a sticker row of a list: its layout once per holder, then each item it shows. */
abstract class StickerBinder {
    open fun bindLayout(binding: ItemDetailBinding) {
    }

    abstract fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem)
}
