/*
 * Draws a rounded rectangle centred on the given point, with its width and height scaled by the
 * animation progress and its corner radius left unscaled. It reports its duration and interpolator
 * as an AnimatedPointRenderer.
 */
package app.effect

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RoundRectEffect(
    private val height: Float,
    private val width: Float,
    private val cornerRadius: Float,
    private val duration: Long = DEFAULT_DURATION,
    private val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : AnimatedPointRenderer {

    override fun getDuration(): Long = duration

    override fun getInterpolator(): TimeInterpolator = interpolator

    override fun draw(
        canvas: Canvas,
        point: PointF,
        progress: Float,
        paint: Paint
    ) {
        // Example: with width 100, height 60 and progress 0.5, halfW is 25 and halfH is 15, so the
        // rectangle is 50 by 30 around the point.
        val halfW = width / 2 * progress
        val halfH = height / 2 * progress
        canvas.drawRoundRect(
            RectF(
                point.x - halfW,
                point.y - halfH,
                point.x + halfW,
                point.y + halfH
            ),
            cornerRadius, cornerRadius,
            paint
        )
    }

    companion object {
        /**
         * These defaults are public, unlike the private defaults in CircleEffect; each one is 500
         * ms with a DecelerateInterpolator of factor 2.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
