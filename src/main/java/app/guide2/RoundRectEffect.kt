/*
 * Draws a rounded rectangle at the fixed position and size given to the constructor, using the
 * caller's paint. The point and progress passed to draw are ignored, so every animation frame
 * paints the same shape. Duration and interpolator are returned as given and default to
 * RendererDefaults.
 */
package app.guide2

import app.effect.AnimatedPointRenderer
import app.effect.RendererDefaults
import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

class RoundRectEffect(
    private val top: Float,
    private val left: Float,
    private val height: Float,
    private val width: Float,
    private val cornerRadius: Float,
    private val duration: Long = RendererDefaults.defaultDuration,
    private val interpolator: TimeInterpolator = RendererDefaults.defaultInterpolator
) : AnimatedPointRenderer {

    override fun getDuration(): Long = duration

    override fun getInterpolator(): TimeInterpolator = interpolator

    override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
        // RectF takes left, top, right, bottom, so right and bottom are derived from the size:
        // left 10 and width 50 give right 60.
        val rect = RectF(left, top, left + width, top + height)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }
}
