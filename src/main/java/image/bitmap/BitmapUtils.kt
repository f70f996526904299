/*
 * Passes a bitmap from a ResultHolder to a BitmapTarget, setting hasAlpha first when the target
 * asks for it. Returns false without touching either argument when either one is null.
 */
package image.bitmap

import android.graphics.Bitmap
import com.bratelio.sticker.utils.BlockingUtils.ResultHolder

object BitmapUtils {
    @JvmStatic
    fun applyBitmap(loadCall: BitmapTarget?, result: ResultHolder<*>?): Boolean {
        if (loadCall == null || result == null) {
            return false
        }
        val bitmap = result.get() as Bitmap
        if (loadCall.wantsAlpha()) {
            bitmap.setHasAlpha(true)
        }
        loadCall.accept(bitmap)
        return true
    }
}
