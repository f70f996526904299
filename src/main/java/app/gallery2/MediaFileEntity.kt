/*
 * Pairs a media file with the isAnim flag that the gallery adapter matches against.
 */
package app.gallery2

import com.bratelio.sticker.moudle.maker.gallery.MediaFile

data class MediaFileEntity(
    val mediaFile: MediaFile,
    val isAnim: Boolean
)
