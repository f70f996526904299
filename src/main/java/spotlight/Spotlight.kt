package spotlight

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A guide over the whole window: the background colour with the step's shape cut out around its
 * target (drawn at the target's centre, growing over the shape's duration), and the step's view on
 * top. show() puts it on the window, dismiss() takes it off; the listener hears both.
 */
class Spotlight private constructor(
    private val activity: Activity,
    private val step: Step,
    @ColorRes private val backgroundColor: Int,
    private val duration: Long,
    private val listener: Listener?
) {
    private var overlay: FrameLayout? = null

    fun show() {
        if (overlay != null) return
        val decor = activity.window.decorView as ViewGroup
        val layer = object : FrameLayout(activity) {
            var progress = 0f
            private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

            init {
                setWillNotDraw(false)
                setLayerType(LAYER_TYPE_HARDWARE, null)
            }

            override fun onDraw(canvas: Canvas) {
                canvas.drawColor(ContextCompat.getColor(context, backgroundColor))
                val target = step.target ?: return
                val location = IntArray(2)
                target.getLocationInWindow(location)
                val point = PointF(location[0] + target.width / 2f, location[1] + target.height / 2f)
                step.effect?.draw(canvas, point, progress, clear)
            }
        }
        step.view?.let { view -> (view.parent as? ViewGroup)?.removeView(view); layer.addView(view) }
        decor.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay = layer
        ValueAnimator.ofFloat(0f, 1f).apply {
            setDuration(step.effect?.duration ?: duration)
            step.effect?.interpolator?.let { interpolator = it }
            addUpdateListener { layer.progress = it.animatedValue as Float; layer.invalidate() }
            start()
        }
        listener?.onShow()
    }

    fun dismiss() {
        val layer = overlay ?: return
        overlay = null
        (layer.parent as? ViewGroup)?.removeView(layer)
        listener?.onDismiss()
    }

    class Builder(private val activity: Activity) {
        private var step: Step = Step.Builder().build()
        @ColorRes
        private var backgroundColor: Int = android.R.color.transparent
        private var duration: Long = 0L
        private var listener: Listener? = null

        fun setSteps(step: Step): Builder = apply { this.step = step }

        fun setBackgroundColor(@ColorRes color: Int): Builder = apply { backgroundColor = color }

        fun setDuration(duration: Long): Builder = apply { this.duration = duration }

        fun setListener(listener: Listener): Builder = apply { this.listener = listener }

        fun build(): Spotlight = Spotlight(activity, step, backgroundColor, duration, listener)
    }
}
