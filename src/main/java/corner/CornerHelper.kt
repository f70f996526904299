package corner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bratelio.sticker.R

/**
 * Rounds a view's corners by clipping its canvas, and keeps its width-to-height ratio when one is
 * set (attributes cornerLayoutRadius and cornerLayoutRatio).
 */
class CornerHelper(private val view: View) {
    private var radius = 0f
    private var ratio = 0f
    private val path = Path()
    private val rect = RectF()

    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
        radius = a.getDimension(R.styleable.CornerLayout_cornerLayoutRadius, 0f)
        ratio = a.getFloat(R.styleable.CornerLayout_cornerLayoutRatio, 0f)
        a.recycle()
    }

    /** Lets the parent draw pass reach draw(), where the clip is applied. */
    fun setup() {
        view.setWillNotDraw(false)
    }

    fun ratio(): Float = ratio

    fun afterMeasure() {
        rect.set(0f, 0f, view.measuredWidth.toFloat(), view.measuredHeight.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }

    fun clipCanvas(canvas: Canvas) {
        if (radius > 0f) {
            canvas.clipPath(path)
        }
    }
}
