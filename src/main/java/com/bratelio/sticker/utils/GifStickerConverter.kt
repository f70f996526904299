/*
 * Converts GIF bytes into an animated 512×512 WebP sticker, optionally drawing an effect image
 * beneath each frame and a backdrop image above it. Every source frame is composed in order onto a
 * GIF-sized canvas using its disposal method, but only every `step`-th frame is rendered and
 * written as a WebP file into a per-call cache folder. libwebp then assembles those files, with a
 * starting quality derived from their total size, lowering the quality up to three times while the
 * output exceeds 512000 bytes. Any exception gives null, and the `finally` block always disposes
 * the GIF and deletes the frame folder.
 */
package com.bratelio.sticker.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.facebook.animated.gif.GifFrame
import com.facebook.animated.gif.GifImage
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo
import com.google.webp.libwebp
import logging.Logger
import utils.ImageUtils
import core.AppContext
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min

object GifStickerConverter {

    @JvmStatic
    fun encodeGif(backdropImage: Bitmap?, srcBytes: ByteArray, listener: libwebp.Callback?): ByteArray? {
        return encodeGifWithEffect(backdropImage, null, srcBytes, listener)
    }

    @JvmStatic
    fun encodeGifWithEffect(backdropImage: Bitmap?, effectImage: Bitmap?, srcBytes: ByteArray, listener: libwebp.Callback?): ByteArray? {
        var frameDirToDelete: File? = null
        var gifToDispose: GifImage? = null
        return try {
            val gif = GifImage.createFromByteArray(srcBytes).also { gifToDispose = it }
            Logger.debug("GifUtil", "effectGifToWebpSticker: ${gif.sizeInBytes}")
            // The duration is capped at 10000 ms, and this capped value is what is later passed to
            // the encoder.
            val duration = min(gif.duration, 10000)
            val minDuration = 8
            var frameStep = 1
            // Frames are thinned when the average frame time falls below 8 ms. For example, with
            // 1000 ms and 200 frames (5 ms each), 200 > 1000/8 = 125, so `frameStep` = 200/125 + 1
            // = 2.
            if ((duration.toFloat() / gif.frameCount) < minDuration && gif.frameCount > duration / minDuration) {
                frameStep = gif.frameCount / (duration / minDuration) + 1
                // The conversion is rejected when the step would keep fewer than two frames. For
                // example, 3 frames over 10 ms give `frameStep` = 3/1 + 1 = 4, and 4×2 > 3.
                if (frameStep * 2 > gif.frameCount) {
                    val message = "Animated stickers must have frames with minimum duration of 8ms"
                    Logger.warn("GifUtil", message)
                    throw ImageEncoder.ScaleException(message)
                }
            }
            // Large GIFs are thinned further: each full 4096000 bytes adds 1 to the step, so a
            // 5000000-byte GIF gives at least 2.
            val step = max(frameStep, (gif.sizeInBytes / 4096000 + 1))
            // A new name per call keeps concurrent conversions from writing into the same frame
            // folder.
            val frameDir = File("${AppContext.getContext().cacheDir}/frame/${FileNames.newName()}")
            frameDirToDelete = frameDir
            if (!frameDir.exists()) {
                frameDir.mkdirs()
            }
            val frameList = mutableListOf<String>()
            val paint = Paint()
            var totalFrameFileSize = 0L
            // This composite keeps its contents across loop iterations, because GIF frames are
            // partial updates drawn on top of earlier frames.
            val composite = Bitmap.createBitmap(gif.width, gif.height, Bitmap.Config.ARGB_8888)
            var nextFrame = 0
            for (i in 0 until gif.frameCount step step) {
                val frame = gif.getFrame(i)
                // Layering order on each output canvas: the effect first, then the composed GIF
                // frame fitted to 512×512, then the backdrop drawn last, on top.
                val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                if (effectImage != null) {
                    val effect = effectImage.copy(Bitmap.Config.ARGB_8888, true)
                    canvas.drawBitmap(ImageUtils.scaleBitmap(effect, bitmap.width, bitmap.height), 0f, 0f, paint)
                }
                // Frames are composed in order onto a GIF-sized canvas at their own offsets.
                while (nextFrame < i) {
                    composeGifFrame(gif, nextFrame, gif.getFrame(nextFrame), composite, paint, false)
                    nextFrame++
                }
                // With `capture` set to true, `composeGifFrame` always returns a copy, so the
                // non-null assertion holds.
                val src = composeGifFrame(gif, i, frame, composite, paint, true)!!
                nextFrame = i + 1
                val scaled = ImageUtils.fitBitmap(src, 512, 512)
                canvas.drawBitmap(scaled, 0f, 0f, paint)
                ImageUtils.recycle(src, scaled)
                if (backdropImage != null) {
                    val backdrop = backdropImage.copy(Bitmap.Config.ARGB_8888, true)
                    canvas.drawBitmap(ImageUtils.scaleBitmap(backdrop, bitmap.width, bitmap.height), 0f, 0f, paint)
                }
                // A frame that cannot be written is logged and skipped.
                try {
                    // Files are named by source frame index, and `frameList` keeps them in loop
                    // order, which is the order passed to the encoder.
                    val frameFile = File(frameDir.absoluteFile, "$i.webp")
                    FileOutputStream(frameFile).use {
                        ByteArrayOutputStream().use { out ->
                            ImageUtils.compressWebp(bitmap, out, 100f)
                            it.write(out.toByteArray())
                            totalFrameFileSize += frameFile.length()
                            frameList.add(frameFile.absolutePath)
                        }
                    }
                } catch (e: Throwable) {
                    Logger.printStackTrace("GifUtil", e)
                }
            }
            // The larger the frame files are in total, the lower the starting quality.
            val quality = (460800f / (totalFrameFileSize.toFloat() / 100)).toInt().run {
                if (this <= 0) {
                    Logger.warn("GifUtil", "failed to adjust quality num")
                    return null
                }
                min(100, this)
            }
            Logger.debug("GifUtil", "quality:$quality totalFrameFileSize:$totalFrameFileSize step:$step")
            ImageUtils.trimMemory()
            // This wraps a listener that may be null so the encoder always receives a non-null
            // callback.
            val callback = object : libwebp.Callback {
                override fun onStart() = listener?.onStart() ?: Unit

                override fun onProcess(current: Int, max: Int) {
                    listener?.onProcess(current, max)
                }

                override fun onFinished() = listener?.onFinished() ?: Unit

                override fun onError(code: Int) {
                    listener?.onError(code)
                }
            }
            var data = libwebp.WebPEncodeAnim(frameList.toTypedArray(), duration, 512, 512, quality, callback)
            Logger.debug("GifUtil", "total WebPEncodeAnim size:${data.size}")
            // Re-encode with lower quality while the result is too large, at most three times.
            run {
                var qualityCurrent = quality
                var loopCount = 0
                // For example, a start quality of 50 tries 45, 40 and 35; if the result is still
                // above 512000 bytes after the third attempt, it goes on to verification as it is.
                while (data.size > 512000 && loopCount < 3) {
                    qualityCurrent -= 5
                    Logger.debug("GifUtil", "next quality:$qualityCurrent")
                    if (qualityCurrent <= 0) {
                        Logger.warn("GifUtil", "failed to adjust quality num")
                        return null
                    }
                    data = libwebp.WebPEncodeAnim(frameList.toTypedArray(), duration, 512, 512, qualityCurrent, callback)
                    Logger.debug("GifUtil", "total WebPEncodeAnim size:${data.size}; loopCount:$loopCount")
                    loopCount++
                }
            }
            // `verify` returns nothing that is used here; if it throws, the catch block turns that
            // into a null result.
            ImageEncoder.verify(data)
            data
        } catch (error: Throwable) {
            Logger.error("GifUtil", "effectGifToWebpByteArray", error)
            null
        } finally {
            gifToDispose?.dispose()
            frameDirToDelete?.deleteRecursively()
        }
    }

    /**
     * Draws one frame at its offset onto the shared composite and, if `capture` is set, snapshots
     * the composite before applying disposal. DISPOSE_TO_PREVIOUS restores the canvas as it was
     * before this frame, and DISPOSE_TO_BACKGROUND clears only this frame's rectangle to
     * transparent. Any other method leaves the frame on the canvas for the next one.
     */
    private fun composeGifFrame(gif: GifImage, index: Int, frame: GifFrame, composite: Bitmap, paint: Paint, capture: Boolean): Bitmap? {
        val canvas = Canvas(composite)
        val disposal = gif.getFrameInfo(index).disposalMethod
        // The snapshot must be taken before drawing, because this frame's disposal is meant to
        // undo this frame's own drawing.
        val previous = if (disposal == AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_PREVIOUS) composite.copy(Bitmap.Config.ARGB_8888, true) else null
        val part = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
        frame.renderFrame(frame.width, frame.height, part)
        canvas.drawBitmap(part, frame.xOffset.toFloat(), frame.yOffset.toFloat(), paint)
        part.recycle()
        // The copy is taken before disposal is applied, so the captured image shows the frame as
        // displayed rather than the cleared state.
        val result = if (capture) composite.copy(Bitmap.Config.ARGB_8888, true) else null
        if (previous != null) {
            composite.eraseColor(0)
            canvas.drawBitmap(previous, 0f, 0f, null)
            previous.recycle()
        } else if (disposal == AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND) {
            val clear = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
            canvas.drawRect(frame.xOffset.toFloat(), frame.yOffset.toFloat(), (frame.xOffset + frame.width).toFloat(), (frame.yOffset + frame.height).toFloat(), clear)
        }
        // The frame is disposed here, so callers must not use a `GifFrame` after passing it in.
        frame.dispose()
        return result
    }

    @JvmStatic
    fun isGifData(data: ByteArray?): Boolean {
        return try {
            ByteArrayInputStream(data).use { inStream ->
                InputStreamReader(inStream).use { isReader ->
                    BufferedReader(isReader).use {
                        val header = it.readLine()
                        StringUtils.startsWith(header, "GIF89a")
                    }
                }
            }
        } catch (e: Throwable) {
            false
        }
    }
}
