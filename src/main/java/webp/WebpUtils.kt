package webp

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import com.bratelio.sticker.utils.BitmapUtils

/** The simple maker's source image: its EXIF orientation, the rotation that undoes it, its working size. */
object WebpUtils {

    /** The EXIF orientation tag of the image at uri; normal when it has none or cannot be read. */
    fun resolveMediaType(context: Context, uri: Uri): Int = try {
        context.contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
    } catch (e: Exception) {
        ExifInterface.ORIENTATION_NORMAL
    }

    /** The degrees an orientation tag asks to rotate by; 0 for every other value. */
    fun mapIndex(orientation: Int): Int = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    /** Fits the bitmap inside targetSize x targetSize, keeping its aspect; a smaller one (or null) stays as it is. */
    fun scaleBitmap(bitmap: Bitmap?, targetSize: Int): Bitmap? =
        if (bitmap == null || (bitmap.width <= targetSize && bitmap.height <= targetSize)) bitmap
        else BitmapUtils.resize(bitmap, targetSize, targetSize)
}
