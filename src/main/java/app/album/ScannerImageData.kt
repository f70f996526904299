/*
 * Holds one scanned image with its file path. uniqueId defaults to System.nanoTime() when the
 * object is built.
 */
package app.album

import android.net.Uri

data class ScannerImageData(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = System.nanoTime()
)
