package com.bratelio.sticker.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.google.webp.libwebp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** Encodes animated WebP stickers: overlays on every frame, and the size check of a sticker. */
object ImageEncoder {
    /** The largest animated sticker WhatsApp takes, in bytes. */
    private const val MAX_ANIMATED_SIZE = 512000

    class ScaleException(message: String) : Exception(message)

    /** An animated image as an animated WebP sticker: a GIF is converted, a WebP is kept as it is. */
    @JvmStatic
    fun encode(cacheDir: String, data: ByteArray): ByteArray? =
        if (GifStickerConverter.isGifData(data)) GifStickerConverter.encodeGif(null, data, null) else data

    /** A still or animated image as WebP bytes: the data itself when it is one already, a GIF converted by encode, or else a still WebP. */
    @JvmStatic
    fun encodeWebp(cacheDir: String, data: ByteArray, callback: libwebp.Callback): ByteArray {
        if (data.size >= 12 && String(data, 0, 4, Charsets.US_ASCII) == "RIFF"
            && String(data, 8, 4, Charsets.US_ASCII) == "WEBP") return data
        if (GifStickerConverter.isGifData(data)) encode(cacheDir, data)?.let { return it }
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw ScaleException("cannot decode image")
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
        return out.toByteArray()
    }

    /**
     * The animation in data (an animated WebP, or a GIF) with overlay drawn over every frame,
     * stretched to the frame; null when the frames cannot be read.
     */
    @JvmStatic
    fun encodeWithOverlay(cacheDir: String, data: ByteArray, overlay: Bitmap, callback: libwebp.Callback): ByteArray? {
        if (GifStickerConverter.isGifData(data)) {
            return GifStickerConverter.encodeGif(overlay, data, callback)
        }
        val work = File(cacheDir, "overlay_${FileNames.createId()}")
        val frameDir = File(work, "frames")
        try {
            frameDir.mkdirs()
            val source = File(work, "source.webp")
            source.writeBytes(data)
            if (libwebp.WebPDumpAnim(source.absolutePath, frameDir.absolutePath + File.separator, callback) <= 0) {
                return null
            }
            val frames = frameDir.listFiles()?.sortedBy { it.name } ?: return null
            var width = 0
            var height = 0
            val outputs = ArrayList<String>()
            for ((i, f) in frames.withIndex()) {
                val frame = BitmapFactory.decodeFile(f.absolutePath)?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
                width = frame.width
                height = frame.height
                val canvas = Canvas(frame)
                canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, width, height, true), 0f, 0f, null)
                val out = File(work, "out_$i.webp")
                FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.WEBP, 100, it) }
                outputs.add(out.absolutePath)
            }
            val duration = animationDuration(data, frames.size)
            return libwebp.WebPEncodeAnim(outputs.toTypedArray(), duration, width, height, 100f, callback)
        } finally {
            work.deleteRecursively()
        }
    }

    /**
     * The finished animation: overlay drawn over its frames when given, then checked by verify.
     * width and height are the sticker's canvas size.
     */
    @JvmStatic
    fun process(cacheDir: String, data: ByteArray?, overlay: Bitmap?, width: Int, height: Int,
                callback: libwebp.Callback): ByteArray? {
        data ?: return null
        val result = if (overlay != null) {
            encodeWithOverlay(cacheDir, data, Bitmap.createScaledBitmap(overlay, width, height, true), callback)
        } else {
            data
        }
        result?.let { verify(it) }
        return result
    }

    /** Throws unless data is a WebP file that fits the animated sticker size limit. */
    @JvmStatic
    fun verify(data: ByteArray?) {
        if (data == null || data.size < 12 || String(data, 0, 4, Charsets.US_ASCII) != "RIFF"
            || String(data, 8, 4, Charsets.US_ASCII) != "WEBP") {
            throw ScaleException("not a WebP file")
        }
        if (data.size > MAX_ANIMATED_SIZE) {
            throw ScaleException("Animated sticker is ${data.size} bytes, over $MAX_ANIMATED_SIZE")
        }
    }

    /** The total duration of an animated WebP (sum of its frame durations), or 100 ms a frame. */
    private fun animationDuration(data: ByteArray, frames: Int): Int {
        var pos = 12
        var total = 0
        while (pos + 8 <= data.size) {
            val type = String(data, pos, 4, Charsets.US_ASCII)
            val size = (data[pos + 4].toInt() and 0xff) or ((data[pos + 5].toInt() and 0xff) shl 8) or
                ((data[pos + 6].toInt() and 0xff) shl 16) or ((data[pos + 7].toInt() and 0xff) shl 24)
            if (type == "ANMF" && pos + 8 + 15 <= data.size) {
                val d = pos + 8 + 12
                total += (data[d].toInt() and 0xff) or ((data[d + 1].toInt() and 0xff) shl 8) or
                    ((data[d + 2].toInt() and 0xff) shl 16)
            }
            pos += 8 + size + (size and 1)
        }
        return if (total > 0) total else frames * 100
    }
}
