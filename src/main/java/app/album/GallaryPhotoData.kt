/*
 * Holds one gallery photo. uniqueId defaults to System.nanoTime(), so photos built separately with
 * the same fields are not equal.
 */
package app.album

import android.net.Uri

data class GalleryPhotoData(
    val id: Long,
    val uri: Uri,
    val width: Int,
    val height: Int,
    val album: String?,
    val uniqueId: Long = System.nanoTime()
)
