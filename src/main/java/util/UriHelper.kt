package util

import android.net.Uri
import java.io.File

/** Uris of local files, for loading them into image views. */
object UriHelper {
    @JvmStatic
    fun fromFile(file: File): Uri = FileUris.toUri(file)
}
