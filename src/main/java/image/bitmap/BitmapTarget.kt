package image.bitmap

import android.graphics.Bitmap

/** Takes a loaded bitmap; wantsAlpha asks for the bitmap to be marked as having alpha first. */
interface BitmapTarget {
    fun wantsAlpha(): Boolean
    fun accept(bitmap: Bitmap)
}
