/*
 * Wraps a string as a sticker list item reporting type 1.
 */
package app.data

import sticker.StickerListItem

class DataRecord(val data: String) : StickerListItem {
    /**
     * Fixed for every instance, regardless of data.
     */
    override val type: Int = 1
}
