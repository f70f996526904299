package app.data

import com.bratelio.sticker.pojo.OnlineSticker
import sticker.StickerListItem

/*
 * Rows of the pack-making grid (PackMakeStickerAdapter). Each type is the view type
 * onCreateViewHolder builds for it: 2 online sticker, 3 section header, 9 add-more footer,
 * 100 add tile, 101 empty state, 102 spacer.
 */

/** An online sticker; ready once it is downloaded. */
class OnlineStickerItem(val sticker: OnlineSticker, val ready: Boolean = false) : StickerListItem {
    override val type: Int = 2
}

/** The header above the recommended stickers; built with the adapter's modes at that time. */
class SectionHeaderItem(val pickedMode: Boolean, val showEditor: Boolean, val canDownload: Boolean) : StickerListItem {
    override val type: Int = 3
}

class FooterItem : StickerListItem {
    override val type: Int = 9
}

class HeaderItem : StickerListItem {
    override val type: Int = 100
}

class EmptyStateItem : StickerListItem {
    override val type: Int = 101
}

class BlankLineItem : StickerListItem {
    override val type: Int = 102
}
