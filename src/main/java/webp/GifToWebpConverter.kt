/*
 * Converts animated GIF bytes into cropped animated WebP bytes. Each frame is composited onto the
 * full canvas by AnimatedImageCompositor, saved as a PNG, cropped by ImageCropTask into a second
 * PNG, then re-encoded as a single-frame WebP file. libwebp.WebPEncodeAnim then builds the
 * animation from those files in frame order. Every call works in its own folder, which is deleted
 * in finally together with disposing the GifImage, and any Throwable makes the result null.
 */
package webp

import logging.Logger
import crop.ImageCropTask
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import core.AppContext
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import cache.FrameCache
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Log
import com.facebook.animated.gif.GifImage
import com.google.webp.libwebp
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

/**
 * GIF 转 WebP 转换器
 * 使用裁剪参数转换 GIF 图片
 */
object GifToWebpConverter {
    private const val TAG = "uCrop.GifUtil"

    /**
     * 将 GIF 字节数组转换为裁剪后的 WebP 字节数组
     * @param srcBytes GIF 文件的字节数组
     * @param imageState 图片状态
     * @param cropParameters 裁剪参数
     * @return 裁剪后的 WebP 字节数组，失败时返回 null
     */
    fun convertToWebp(
        srcBytes: ByteArray,
        imageState: ImageState,
        cropParameters: CropParameters
    ): ByteArray? {
        // These are kept nullable outside the try, so finally releases only what was actually
        // created before a failure.
        var createdGif: GifImage? = null
        var createdWorkDir: String? = null
        return try {
            val gifImage = GifImage.createFromByteArray(srcBytes).also { createdGif = it }
            val backend = AnimatedDrawableBackendImpl(
                AnimatedDrawableUtil(),
                AnimatedImageResult.forAnimatedImage(gifImage),
                Rect(0, 0, gifImage.width, gifImage.height),
                false
            )
            val frameCache = FrameCache()
            val frameDecoder = AnimatedImageCompositor(backend, true, frameCache)

            // The total duration is capped at 10000, in the unit GifImage.duration uses; for
            // example, 12500 becomes 10000 and 800 stays 800.
            val totalDuration = min(gifImage.duration, 10000)

            val tempDir = AppContext.getContext().cacheDir.absolutePath + "/webp_anim_ucrop"
            // Each call writes its frames into its own subfolder, named by FileNames.newName(),
            // under the cache directory.
            val workDir = "$tempDir/frame/${FileNames.newName()}".also { createdWorkDir = it }
            File(workDir).apply {
                if (!exists()) {
                    mkdirs()
                }
            }

            val frameFiles = mutableListOf<String>()

            // These start at the GIF canvas size and are overwritten by each cropped frame, so the
            // encoder receives the last frame's size, or the canvas size when there are no frames.
            var width = gifImage.width
            var height = gifImage.height

            for (i in 0 until gifImage.frameCount) {
                val gifFrame = gifImage.getFrame(i)
                val frameBitmap =
                    Bitmap.createBitmap(gifImage.width, gifImage.height, Bitmap.Config.ARGB_8888)
                val overlayBitmap =
                    Bitmap.createBitmap(gifFrame.width, gifFrame.height, Bitmap.Config.ARGB_8888)

                // The compositor builds frame i on top of earlier frames, using frameCache, so
                // frames are rendered in increasing index order.
                frameDecoder.renderFrame(i, frameBitmap)
                gifFrame.renderFrame(gifFrame.width, gifFrame.height, overlayBitmap)

                val originFile = File(workDir, "$i.png")
                FileOutputStream(originFile).use { fos ->
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }

                val cropFile = File(workDir, "after_$i.png")
                // crop reads originFile and writes cropFile; the !! turns a null result into an
                // exception, which ends the whole conversion with null.
                ImageCropTask(
                    frameBitmap,
                    originFile.absolutePath,
                    cropFile.absolutePath,
                    imageState,
                    cropParameters
                ).crop()!!

                val webpFile = File(workDir, "final_$i.webp")
                // A failed decode returns null, and the following width access then throws, which
                // is handled by the outer catch.
                val webpBitmap = BitmapFactory.decodeFile(cropFile.absolutePath)
                width = webpBitmap.width
                height = webpBitmap.height

                FileOutputStream(webpFile).use { out ->
                    webpBitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
                }

                frameFiles.add(webpFile.absolutePath)
            }
            BitmapUtils.release()

            // All progress and error reports are ignored; the byte array returned by
            // WebPEncodeAnim is the result.
            val logCallback = object : libwebp.Callback {
                override fun onStart() {}
                override fun onProcess(progress: Int, maxProgress: Int) {}
                override fun onFinished() {}
                override fun onError(code: Int) {}
            }
            Log.d(TAG, "scaleAnimWebp: $width $height")
            libwebp.WebPEncodeAnim(
                frameFiles.toTypedArray<Any>(),
                totalDuration,
                width,
                height,
                100f,
                logCallback
            )
        } catch (e: Throwable) {
            // Catching Throwable also covers out-of-memory errors raised while allocating
            // per-frame bitmaps.
            Logger.error(TAG, "effectGifToWebpByteArray", e)
            null
        } finally {
            createdGif?.dispose()
            // This removes only this call's frame folder, leaving the shared
            // "webp_anim_ucrop/frame" parent in place.
            createdWorkDir?.let { File(it).deleteRecursively() }
        }
    }
}
