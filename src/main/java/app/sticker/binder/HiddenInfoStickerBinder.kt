package app.sticker.binder

import base.StickerBinder
import app.feed.StickerItem
import androidx.core.view.isVisible
import app.ui.binding2.ItemDetailBinding

class HiddenInfoStickerBinder : StickerBinder() {
    /**
     * Time, author, counts and menu are hidden on every bind, whatever the item contains.
     */
    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        binding.time.isVisible = false
        binding.author.isVisible = false
        binding.countLayout.isVisible = false
        binding.menuView.isVisible = false
        binding.menuBtn.isVisible = false
    }
}
