package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import tools.ToolMode

/**
 * Holds the picked image with two tools over it. In lasso mode a closed outline cuts the image:
 * the part inside it goes to the result listener. In rectangle mode strokes erase the image, and
 * transformedBitmap gives the image with the erased parts clear.
 */
class FreeHandImageContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = FreeHandImageView(context)
    private val lassoView = LassoDrawView(context, null)
    private val eraserView = EraserDrawView(context)
    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 24 * resources.displayMetrics.density
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var source: Bitmap? = null
    private var working: Bitmap? = null
    private var mode = ToolMode.NONE
    private var resultListener: ((Bitmap) -> Unit)? = null
    private var modeListener: ((ToolMode) -> Unit)? = null

    /** The shown image with erased strokes applied; null before setBitmap. */
    val transformedBitmap: Bitmap?
        get() = working

    init {
        val full = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView, full)
        addView(lassoView, LayoutParams(full))
        addView(eraserView, LayoutParams(full))
        lassoView.visibility = View.GONE
        eraserView.visibility = View.GONE
        lassoView.onFingerUpCallback = { path, _ -> cutOut(path) }
        eraserView.onPathUpdateListener = { path, isDone -> if (isDone) erase(path) }
    }

    fun setBitmap(bitmap: Bitmap) {
        source = bitmap
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        imageView.setImageBitmap(working)
    }

    /** Clears the tools' strokes and brings back the image as it was picked. */
    fun reset() {
        lassoView.cancelLasso()
        eraserView.clear()
        source?.let { setBitmap(it) }
    }

    fun setLassoMode() = switchMode(ToolMode.LASSO)

    fun setRectangleMode() = switchMode(ToolMode.ERASER)

    fun setResultBitmapChangeListener(listener: (Bitmap) -> Unit) {
        resultListener = listener
    }

    fun setModeChangeListener(listener: (ToolMode) -> Unit) {
        modeListener = listener
    }

    private fun switchMode(newMode: ToolMode) {
        mode = newMode
        lassoView.visibility = if (newMode == ToolMode.LASSO) View.VISIBLE else View.GONE
        eraserView.visibility = if (newMode == ToolMode.ERASER) View.VISIBLE else View.GONE
        modeListener?.invoke(newMode)
    }

    /** Maps a path drawn over the view onto the bitmap's pixels. */
    private fun toBitmapPath(path: Path): Path? {
        val inverse = Matrix()
        if (!imageView.imageMatrix.invert(inverse)) return null
        val mapped = Path(path)
        mapped.offset(-imageView.paddingLeft.toFloat(), -imageView.paddingTop.toFloat())
        mapped.transform(inverse)
        return mapped
    }

    private fun cutOut(path: Path) {
        val image = working ?: return
        val outline = toBitmapPath(path) ?: return
        val result = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.clipPath(outline)
        canvas.drawBitmap(image, 0f, 0f, null)
        resultListener?.invoke(result)
    }

    private fun erase(path: Path) {
        val image = working ?: return
        val stroke = toBitmapPath(path) ?: return
        val scale = FloatArray(9).also { imageView.imageMatrix.getValues(it) }[Matrix.MSCALE_X]
        val paint = Paint(eraserPaint)
        if (scale > 0f) paint.strokeWidth = eraserPaint.strokeWidth / scale
        Canvas(image).drawPath(stroke, paint)
        eraserView.clear()
        imageView.invalidate()
    }
}
