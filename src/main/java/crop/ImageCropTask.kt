package crop

import android.graphics.Bitmap
import android.graphics.Matrix
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * Crops one image as uCrop's crop task does: the crop window of [imageState] is taken back to the
 * source's pixels (by the image's place and scale), rotated by its angle, capped at the largest
 * result size and written to [outputPath] in the format of [cropParameters].
 */
class ImageCropTask(
    private val bitmap: Bitmap,
    private val inputPath: String,
    private val outputPath: String,
    private val imageState: ImageState,
    private val cropParameters: CropParameters
) {
    /** The written file, or null when the crop window is empty or the file cannot be written. */
    fun crop(): File? {
        val scale = imageState.currentScale
        val cropRect = imageState.cropRect
        val imageRect = imageState.currentImageRect
        var source = bitmap
        if (imageState.currentAngle != 0f) {
            val matrix = Matrix().apply { setRotate(imageState.currentAngle, source.width / 2f, source.height / 2f) }
            source = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }
        val left = ((cropRect.left - imageRect.left) / scale).roundToInt().coerceIn(0, source.width)
        val top = ((cropRect.top - imageRect.top) / scale).roundToInt().coerceIn(0, source.height)
        val width = (cropRect.width() / scale).roundToInt().coerceAtMost(source.width - left)
        val height = (cropRect.height() / scale).roundToInt().coerceAtMost(source.height - top)
        if (width <= 0 || height <= 0) return null
        var result = Bitmap.createBitmap(source, left, top, width, height)
        val maxX = cropParameters.maxResultImageSizeX
        val maxY = cropParameters.maxResultImageSizeY
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            val ratio = minOf(maxX.toFloat() / width, maxY.toFloat() / height)
            result = Bitmap.createScaledBitmap(result, (width * ratio).roundToInt().coerceAtLeast(1),
                (height * ratio).roundToInt().coerceAtLeast(1), true)
        }
        val file = File(outputPath)
        return try {
            FileOutputStream(file).use { result.compress(cropParameters.compressFormat, cropParameters.compressQuality, it) }
            file
        } catch (e: Exception) {
            null
        }
    }
}
