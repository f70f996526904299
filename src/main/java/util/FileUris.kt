package util

import android.net.Uri
import java.io.File

/** Uris of local files, for loading them into image views. */
object FileUris {
    @JvmStatic
    fun toUri(file: File): Uri = Uri.fromFile(file)
}
