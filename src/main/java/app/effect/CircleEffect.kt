/*
 * Draws a circle at the given point whose radius is radius times progress; the duration and
 * interpolator are returned to whatever drives this AnimatedPointRenderer.
 */
package app.effect

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CircleEffect(
    private val radius: Float,
    private val duration: Long = DEFAULT_DURATION,
    private val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : AnimatedPointRenderer {

    companion object {
        /**
         * Converting milliseconds to milliseconds leaves 500 unchanged, so the default is 500 ms.
         */
        private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }

    override fun getDuration(): Long = duration

    override fun getInterpolator(): TimeInterpolator = interpolator

    override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
        // Example: with radius 40 and progress 0.5, a circle of radius 20 is drawn.
        canvas.drawCircle(point.x, point.y, radius * progress, paint)
    }
}
