/*
 * Records a WebView as a timed run of bitmaps and packs them into one animated WebP for a
 * listener. start() moves state from 0 to 1 and calls scheduleFrame(). scheduleFrame() reposts
 * itself on the WebView about every 50 ms and reports progress. Once more than 1500 ms have passed
 * it calls export(). export() moves state to 2, and on an IO coroutine it scales and saves each
 * frame, encodes them with libwebp and ImageEncoder, and reports a result code on Main.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.webkit.WebView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleCoroutineScope
import core.AppContext
import com.google.webp.libwebp
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ViewUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import superman.config.SuperManRemoteConfig

class ObteniaRecorder(private val scope: LifecycleCoroutineScope?, private val webview: WebView) {
    interface Listener {
        fun onProgress(progress: Float)
        fun onExport(result: Int, file: ByteArray?)
        fun onStart()
    }


    /**
     * State codes: 0 idle, 1 recording, 2 exporting, 3 exported. start() runs only from 0, and
     * scheduleFrame() and export() run only from 1.
     */
    @get:Synchronized
    var state = 0
        private set
    private var startTime: Long = 0
    /**
     * export() uses lastFrameTime minus startTime as the animation length, so the wall-clock time
     * of the export is not counted.
     */
    private var lastFrameTime: Long = 0

    private val cacheDir = File("${AppContext.get().cacheDir.absolutePath}/anim_text/cache_${FileNames.dirSuffix()}")
    private val frames = mutableListOf<Bitmap>()

    private val intervalMs = 50L
    private val minDuration = 1000L
    private val maxDuration = 1500L

    /**
     * Read once on first use. It is 512 when remote config has no value.
     */
    private val exportSize by lazy { readExportSize() }

    init {
        BitmapUtils.init()
    }


    /**
     * Any exception yields null, so export() skips that frame and does not toggle the flip.
     */
    private fun saveFrame(bitmap: Bitmap?, flip: Boolean): String? {
        bitmap ?: return null
        try {
            val bm = tweakAlpha(bitmap, flip)

            val canvas = Bitmap.createBitmap(exportSize, exportSize, Bitmap.Config.ARGB_8888)
            val drawCanvas = Canvas(canvas)
            // The whole frame (dstRect) is drawn scaled into the full square (srcRect), so a
            // 1080x1920 capture is stretched to 512x512.
            val srcRect = Rect(0, 0, exportSize, exportSize)
            val dstRect = Rect(0, 0, bm.width, bm.height)

            drawCanvas.drawBitmap(bm, dstRect, srcRect, null)
            val tempFile = File(cacheDir, "${FileNames.fileName()}.webp")
            FileOutputStream(tempFile).use { canvas.compress(Bitmap.CompressFormat.WEBP, 0x64, it) }
            BitmapUtils.recycle(*arrayOf(bm))
            return tempFile.absolutePath
        } catch (e: Exception) {
            return null
        }
    }

    // Nudges the alpha of the first visible pixel so consecutive frames never encode identically
    private fun tweakAlpha(originBM: Bitmap, flip: Boolean): Bitmap {
        // When flip is false the captured frame itself is returned, with no copy made.
        if (!flip) return originBM

        val w = originBM.width
        val h = originBM.height
        val pixels = IntArray(w * h)
        originBM.getPixels(pixels, 0, w, 0, 0, w, h)
        for (index in pixels.indices) {
            var alpha = (pixels[index] shr 24) and 0xFF
            // Fully transparent pixels are skipped. If every pixel is transparent, the copy
            // matches the original.
            if (alpha == 0) continue
            // Alpha above 127 drops by one and the rest rise by one, so 255 becomes 254 and 1
            // becomes 2.
            alpha = if (alpha > 0x7F) (alpha - 1) % 255 else (alpha + 1) % 255
            pixels[index] = pixels[index] and 0xFFFFFF or (alpha shl 24)
            // Only the first non-transparent pixel changes.
            break
        }
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bm.setPixels(pixels, 0, w, 0, 0, w, h)
        return bm
    }

    @Synchronized
    private fun scheduleFrame() {
        if (state != 1) {
            return
        }

        val duration = System.currentTimeMillis() - startTime
        (scope ?: MainScope()).launch(Dispatchers.Main) {
            // At 750 ms this reports 0.5. The last tick can pass 1, for example 1540/1500 ≈ 1.03.
            listener?.onProgress(duration * 1.0f / maxDurationMs)
        }

        if (duration > maxDuration) {
            export()
            return
        }
        // Returns without reposting, so state stays 1 until export() or reset() is called from
        // outside.
        if (ViewUtils.isContextDestroyed(
                webview.context
            )
        ) {
            return
        }

        // This local shadows the field and times only the capture.
        val startTime = System.currentTimeMillis()
        lastFrameTime = System.currentTimeMillis()
        val bitmap = webview.drawToBitmap()
        frames.add(bitmap)
        val time = System.currentTimeMillis() - startTime
        // A 30 ms capture waits 20 ms. A 45 ms capture still waits the 10 ms floor.
        val nextTime = Math.max(intervalMs - time, 10L)
        Logger.debug("ObteniaRecord", "next time : $nextTime")
        webview.postDelayed({ scheduleFrame() }, nextTime)
    }

    val minDurationMs: Long
        get() = minDuration

    val maxDurationMs: Long
        get() = maxDuration

    @Synchronized
    fun start() {
        if (state != 0) {
            return
        }

        state = 1
        startTime = System.currentTimeMillis()
        lastFrameTime = System.currentTimeMillis() + 1
        frames.clear()
        (scope ?: MainScope()).launch {
            listener?.onStart()
        }
        // The first frame is captured at once, on the caller's thread.
        scheduleFrame()
    }

    @Synchronized
    fun export() {
        if (state != 1) {
            return
        }

        state = 2
        val exportSize = exportSize
        (scope ?: MainScope()).launch(Dispatchers.IO) {
            // scheduleFrame() exports only after 1500 ms, so a result below 1000 ms (code 1) comes
            // from calling export() directly and early.
            val duration = lastFrameTime - startTime
            if (duration < minDurationMs) {
                launch(Dispatchers.Main) {
                    listener?.onExport(1, null)
                }
                // Back to 0 so start() can run again. The frames stay until the next start()
                // clears them.
                state = 0
                return@launch
            }
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                state = 2
                // The flip alternates over saved frames only, so neighbouring files differ in one
                // alpha value.
                var needFlip = false
                val files = mutableListOf<String>()
                for (frame in frames) {
                    saveFrame(frame, needFlip)?.let {
                        files.add(it)
                        needFlip = !needFlip
                    }
                }
                val callback = object : libwebp.Callback {
                    override fun onProcess(process: Int, total: Int) {
                    }

                    override fun onError(error: Int) {
                    }

                    override fun onStart() {
                    }

                    override fun onFinished() {
                    }
                }
                val filesArray = files.toTypedArray()
                // Code 2 means no frame could be saved.
                if (filesArray.isEmpty()) {
                    launch(Dispatchers.Main) {
                        listener?.onExport(2, null)
                    }
                    state = 0
                    return@launch
                }
                // duration is passed as the total animation time, along with the square size and
                // quality 100.
                val encoded =
                    libwebp.WebPEncodeAnim(filesArray, duration.toInt(), exportSize, exportSize, 100f, callback)
                // The ByteArray returned here is what the listener gets with code 0.
                val file = ImageEncoder.process(cacheDir.absolutePath, encoded, null, exportSize, exportSize, callback)
                launch(Dispatchers.Main) {
                    listener?.onExport(0, file)
                }

                for (frame in frames) {
                    frame?.let {
                        try {
                            it.recycle()
                        } catch (e: Exception) {
                        }
                    }
                }
                // At 3, start() is ignored until reset().
                state = 3
            } catch (e: Exception) {
                e.printStackTrace()
                // Code 3 means an exception during saving or encoding.
                launch(Dispatchers.Main) {
                    listener?.onExport(3, null)
                }
                state = 0
            }
        }
    }

    @Synchronized
    fun reset() {
        state = 0
    }

    private var listener: Listener? = null
    /**
     * The listener is read inside coroutines, so it should be set before start().
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object {
        private fun readExportSize(): Int {
            return SuperManRemoteConfig.getLongOrNull("debug_obtenia_export_size")?.toInt() ?: 512
        }
    }
}
