package cropping

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.cos
import kotlin.math.sin

/** Turns a cut-out into a sticker: trimmed to its visible pixels, with an outline around them. */
object BitmapCropper {
    private const val OUTLINE_STEPS = 16

    /**
     * Trims the clear margins, leaving strokeWidth px on every side, and draws an outline of
     * strokeColor and strokeWidth around the visible shape. When cancelled is set before the
     * outline is drawn, the trimmed bitmap comes back without it.
     */
    @JvmStatic
    fun crop(cancelled: AtomicBoolean, bitmap: Bitmap, strokeColor: Int, strokeWidth: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        for (y in 0 until h) {
            for (x in 0 until w) {
                if (pixels[y * w + x] ushr 24 != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0) return bitmap
        val pad = strokeWidth.coerceAtLeast(0)
        val trimmed = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
        val out = Bitmap.createBitmap(trimmed.width + pad * 2, trimmed.height + pad * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        if (pad > 0 && !cancelled.get()) {
            val shape = trimmed.extractAlpha()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                colorFilter = PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN)
                color = strokeColor
            }
            for (i in 0 until OUTLINE_STEPS) {
                val a = 2 * Math.PI * i / OUTLINE_STEPS
                canvas.drawBitmap(shape, pad + (pad * cos(a)).toFloat(), pad + (pad * sin(a)).toFloat(), paint)
            }
        }
        canvas.drawBitmap(trimmed, pad.toFloat(), pad.toFloat(), null)
        return out
    }
}
