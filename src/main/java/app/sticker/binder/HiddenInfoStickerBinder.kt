/*
 * Hides the title, name, count group, star and divider for every item. dateText is not touched,
 * and no layout changes are made.
 */
package app.sticker.binder

import base.StickerBinder
import app.feed.StickerItem
import androidx.core.view.isVisible
import app.ui.binding2.ItemDetailBinding

class HiddenInfoStickerBinder : StickerBinder() {
    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        binding.titleText.isVisible = false
        binding.nameText.isVisible = false
        binding.group1.isVisible = false
        binding.star.isVisible = false
        binding.divider1.isVisible = false
    }
}
