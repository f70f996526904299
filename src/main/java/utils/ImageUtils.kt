package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import java.io.OutputStream
import kotlin.math.min

object ImageUtils {
    private const val STICKER_SIZE = 512

    /**
     * Scales the image to fit a 512x512 sticker, centred on a transparent square. Null stays null.
     */
    fun process(bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val scale = min(STICKER_SIZE.toFloat() / bitmap.width, STICKER_SIZE.toFloat() / bitmap.height)
        val w = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val h = (bitmap.height * scale).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)
        val out = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(scaled, ((STICKER_SIZE - w) / 2).toFloat(), ((STICKER_SIZE - h) / 2).toFloat(), null)
        if (scaled !== bitmap) scaled.recycle()
        if (out !== bitmap) bitmap.recycle()
        return out
    }

    /** Writes the bitmap as webp; quality 100 is lossless where the system offers it. */
    @Suppress("DEPRECATION")
    fun compressWebp(bitmap: Bitmap?, out: OutputStream, quality: Float) {
        bitmap ?: return
        val format = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> Bitmap.CompressFormat.WEBP
            quality >= 100f -> Bitmap.CompressFormat.WEBP_LOSSLESS
            else -> Bitmap.CompressFormat.WEBP_LOSSY
        }
        bitmap.compress(format, quality.toInt(), out)
    }

    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    fun recycle(vararg bitmaps: Bitmap?) {
        bitmaps.forEach { recycle(it) }
    }

    /** Stretched to exactly width x height. */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** Fitted inside width x height, keeping its aspect ratio, centred on a clear canvas of that size. */
    fun fitBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val h = (bitmap.height * scale).toInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), ((width - w) / 2).toFloat(), ((height - h) / 2).toFloat(), null)
        return out
    }

    /** Asks the VM to free what it can before a large allocation. */
    fun trimMemory() {
        System.gc()
    }
}
