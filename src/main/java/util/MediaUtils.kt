package util

import android.webkit.MimeTypeMap

object MediaUtils {
    /** True when the file's extension names a video type. */
    @JvmStatic
    fun isVideo(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val ext = path.substringAfterLast('.', "").lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        return mime?.startsWith("video/") == true
    }
}
