/*
 * Applies a uCrop crop to every frame of an animated WebP and rebuilds the frames into a new
 * animated WebP. scaleAnimWebp reads the source's total duration, makes a unique frame directory
 * under the cache, and hands off to encodeFrames. encodeFrames dumps the frames with libwebp,
 * sorts them by name, crops each one through ImageCropTask, saves each as a WebP, and encodes the
 * list back into an animation. The frame directory is deleted in finally whatever the outcome.
 * ScaleException reaches the caller; any other throwable is logged and the result is null.
 */
package com.bratelio.sticker.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import core.AppContext
import com.facebook.animated.webp.WebPImage
import com.google.webp.libwebp
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import crop.ImageCropTask
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import logging.Logger

object WebpAnimUtils {

    fun scaleAnimWebp(srcBytes: ByteArray, imageState: ImageState, cropParameters: CropParameters): ByteArray? {
        var tempDir: File? = null
        val workDirectory = AppContext.context.cacheDir.absolutePath + File.separator + "webp_anim_ucrop"
        try {
            val image = WebPImage.createFromByteArray(srcBytes, null)
            val duration = image.duration  //毫秒
            // Only the total duration is needed from the decoded image, so it is disposed before
            // frame extraction starts.
            image.dispose()

            tempDir = File(workDirectory + File.separator + "frame" + File.separator + FileNames.uniqueName())
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            // 从webp文件中抽取单帧webp图并保存
            return encodeFrames(tempDir, srcBytes, duration, imageState, cropParameters)
        } catch (t: Throwable) {
            if (t is ImageEncoder.ScaleException) {
                throw t
            }
            Logger.e("WebpAnimUtils", "scaleAnimWebp: ", t)
        } finally {
            tempDir?.let {
                // A failed delete is swallowed so it can't replace the returned value or the
                // exception in flight.
                kotlin.runCatching {
                    it.deleteRecursively()
                }
            }
        }
        return null
    }

    private fun isWebpFile(f: File): Boolean {
        return f.name.endsWith("webp")
    }

    private fun encodeFrames(tempDir: File, sourceBytes: ByteArray, duration: Int, imageState: ImageState, cropParameters: CropParameters): ByteArray {
        val sourcePath = tempDir.absolutePath
        // The source bytes go to a temp file in the default temp directory, not tempDir, because
        // WebPDumpAnim reads from a path; the file is deleted once the dump returns.
        val sourceFile = File.createTempFile(FileNames.prefix(), ".webp")
        sourceFile.writeBytes(sourceBytes)

        BitmapUtils.release()
        // 抽帧
        val progress = intArrayOf(0)
        libwebp.WebPDumpAnim(sourceFile.absolutePath, "${sourcePath}/", object : libwebp.Callback {
            override fun onStart() {
            }

            override fun onProcess(total: Int, current: Int) {
                progress[0] = current
            }

            override fun onError(errorCode: Int) {
            }

            override fun onFinished() {
            }
        })
        sourceFile.delete()
        // Only entries whose names end in "webp" count as frames.
        val files = tempDir.listFiles(FileFilter { f: File ->
            isWebpFile(f)
        })
        // If listFiles returns null, the !! throws and scaleAnimWebp returns null. Frames are
        // ordered by plain String comparison of their names.
        if (files!!.size > 1) files.sortWith(FileNameComparator())
        // 写图片
        val webpFileSet: MutableList<String> = ArrayList()
        val afterPath = File(tempDir.absolutePath + File.separator + "after")
        if (!afterPath.exists()) {
            afterPath.mkdirs()
        }

        // These hold the size of the last cropped frame, which is what the encoder is given; they
        // stay 512 only when there are no frames.
        var width = 512
        var height = 512
        for (i in files.indices) {
            val file = File(tempDir, FileNames.prefix() + "_" + i + ".png")
            val reFile = File(tempDir, FileNames.prefix() + "_after_" + i + ".png")
            val outputPath = reFile.absolutePath
            val webpFile = files[i]
            val inputPath = webpFile.absolutePath
            val bitmap = BitmapFactory.decodeFile(inputPath)
            // Each decoded frame is saved as a PNG at quality 100, and that file's path is passed
            // to ImageCropTask as its input path.
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }

            val imageCropTask = ImageCropTask(bitmap, file.absolutePath, outputPath, imageState, cropParameters)
            // A null crop result throws here and ends the whole conversion with null.
            imageCropTask.crop()!!
            val afterBitmap = BitmapFactory.decodeFile(outputPath)
            width = afterBitmap.width
            height = afterBitmap.height

            val afterPng = File(afterPath.absolutePath, FileNames.prefix() + "_after_" + i + ".webp")
            FileOutputStream(afterPng).use {
                afterBitmap.compress(Bitmap.CompressFormat.WEBP, 100, it)
            }
            // The source frame's bitmap is recycled once its cropped WebP has been written.
            BitmapUtils.recycle(bitmap)
            webpFileSet.add(afterPng.absolutePath)
        }

        BitmapUtils.release()

        // 压缩webp
        val listener = object : libwebp.Callback {
            override fun onError(errorCode: Int) {
            }

            override fun onFinished() {
            }

            override fun onProcess(total: Int, current: Int) {
            }

            override fun onStart() {
            }
        }
        // The frame paths go to the encoder in sorted order, with the source's total duration, the
        // last frame's size and quality 100.
        val bytes = libwebp.WebPEncodeAnim(webpFileSet.toTypedArray(), duration, width, height, 100f, listener)
        Logger.d("WebpAnimUtils", "total WebPEncodeAnim size:${bytes.size}")
        return bytes
    }

    /**
     * Orders files by the natural String order of their names.
     */
    internal class FileNameComparator : Comparator<File> {
        override fun compare(obj1: File, obj2: File): Int {
            val o1 = obj1.name
            val o2 = obj2.name
            return compareValues(o1, o2)
        }
    }
}
