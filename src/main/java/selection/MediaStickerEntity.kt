/*
 * Wraps a gallery media file and its animated flag as a StickerListItem.
 */
package selection

import com.bratelio.sticker.moudle.maker.gallery.MediaFile

data class MediaStickerEntity(
    val mediaFile: MediaFile,
    val isAnim: Boolean
) : StickerListItem
