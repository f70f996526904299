/*
 * Image row; uniqueId defaults to creation time in nanoseconds.
 */
package app.feed2

import android.net.Uri

data class ScannerImageData(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = System.nanoTime()
)
