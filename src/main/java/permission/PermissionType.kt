package permission

import android.Manifest
import android.os.Build

/** A group of runtime permissions that a feature needs. */
enum class PermissionType {
    /** Reading and writing shared storage (the WhatsApp sticker folders). */
    STORAGE,

    /** Reading the user's pictures and videos. */
    GALLERY;

    fun permissions(): Array<String> = when (this) {
        STORAGE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        GALLERY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
