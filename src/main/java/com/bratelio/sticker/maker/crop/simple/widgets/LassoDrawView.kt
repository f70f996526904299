/*
 * Lets the user draw a freehand lasso with a finger and reports the shape drawn. Touch events
 * append points to a shared list, and after each event a smoothed Path is rebuilt from that list
 * and redrawn as two dashed strokes. On finger up, a stroke of more than 25 points is closed back
 * to its start if needed, then passed with a bounding Rect to onFingerUpCallback. Shorter strokes
 * are discarded.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.bratelio.sticker.maker.crop.simple.R
import utils.ViewUtils
import kotlin.math.abs
import kotlin.math.min

class LassoDrawView : View {
    /**
     * Gets the view's own path object, which the next touch event or cancel resets and rebuilds.
     */
    var onFingerUpCallback: ((Path, Rect) -> Unit)? = null
    private var points = mutableListOf<Point>()
    private val path = Path()
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    init {
        isDrawingCacheEnabled = true
        initPaints()
    }

    /**
     * Takes left and top from the smallest point coordinates and width and height from the path's
     * bounds. For example, minimum point (10,20) and bounds 100x50 give Rect(10,20,110,70). It
     * needs a non-empty points list, because first() throws on an empty one.
     */
    private fun dispatchFingerUp() {
        var minX = points.first().x
        var minY = points.first().y

        points.forEach {
            minX = min(minX, it.x)
            minY = min(minY, it.y)
        }

        val rectF = RectF()
        // Passing true measures the curve itself rather than its control points.
        path.computeBounds(rectF, true)

        onFingerUpCallback?.invoke(
            path,
            Rect(minX, minY, (minX + rectF.width()).toInt(), minY + rectF.height().toInt())
        )

    }

    /**
     * Treats the stroke as closed when its ends are at most 2 pixels apart on each axis. For
     * example, (100,100) and (102,98) count as closed, but (103,100) does not. The caller already
     * requires more than 25 points, so the size check always passes there.
     */
    private fun isClosedLasso(pointStart: Point, pointEnd: Point): Boolean {

        return (abs(pointStart.x - pointEnd.x) < 3 && abs(pointStart.y - pointEnd.y) < 3
                && points.size >= 10)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The wider white outline goes first so the narrower coloured line is drawn on top of it.
        canvas.drawPath(path, outlinePaint)
        canvas.drawPath(path, linePaint)
    }

    /**
     * Returns true for every event so that the following move and up events keep arriving.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {

        Log.w("LassoDrawView", "action = ${e.action}")

        when (e.action) {

            MotionEvent.ACTION_CANCEL -> cancelLasso()

            MotionEvent.ACTION_UP -> {
                // Strokes of 25 points or fewer are cleared without calling the callback.
                if (points.size > 25) {
                    //要首尾闭合
                    if (isClosedLasso(points[0], points[points.size - 1])) {
                        rebuildPath()
                        dispatchFingerUp()
                        invalidate()
                    } else {
                        // Appending the start point makes the path end where it began.
                        points.add(points[0])
                        rebuildPath()
                        dispatchFingerUp()
                        invalidate()
                    }
                } else {
                    cancelLasso()
                }
            }

            else -> {
                // Handles down, move and any other action by recording points and redrawing.
                addHistory(e)

                rebuildPath()

                invalidate()
            }
        }

        return true
    }

    /**
     * Walks the list two points at a time. Point 0 starts the path, and each later even index is
     * the control point of a quadratic curve that ends at the following point. For example, 5
     * points give moveTo p0, quadTo(p2,p3), lineTo p4, so p1 never reaches the path. The last
     * point is always included.
     */
    private fun rebuildPath() {
        path.reset()

        var isFirst = true

        var i = 0
        while (i < points.size) {
            val point = points[i]
            if (isFirst) {
                path.moveTo(point.x.toFloat(), point.y.toFloat())
                isFirst = false
            } else {
                if (i < points.size - 1) {
                    val nextPoint = points[i + 1]
                    path.quadTo(
                        point.x.toFloat(),
                        point.y.toFloat(),
                        nextPoint.x.toFloat(),
                        nextPoint.y.toFloat()
                    )
                } else {
                    path.lineTo(point.x.toFloat(), point.y.toFloat())
                }
            }

            i += 2
        }
    }

    private fun addHistory(e: MotionEvent) {
        // Adds the batched historical points, then the event's current point, which is added
        // even when the event has no history.
        for (i in 0 until e.historySize) {
            val temp = Point()
            temp.x = e.getHistoricalX(i).toInt()
            temp.y = e.getHistoricalY(i).toInt()
            points.add(temp)
        }

        val current = Point()
        current.x = e.x.toInt()
        current.y = e.y.toInt()
        points.add(current)
    }

    private fun initPaints() {

        // Both dash patterns have a 25dp period, so they stay in step along the path.
        outlinePaint.pathEffect = DashPathEffect(floatArrayOf(ViewUtils.dpToPx(13f), ViewUtils.dpToPx(12f)), 0f)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = ViewUtils.dpToPx(6f)
        outlinePaint.color = Color.WHITE
        outlinePaint.strokeJoin = Paint.Join.ROUND
        outlinePaint.strokeCap = Paint.Cap.ROUND

        val outLine = -ViewUtils.dpToPx(0.5f)

        linePaint.pathEffect = DashPathEffect(floatArrayOf(ViewUtils.dpToPx(12f), ViewUtils.dpToPx(13f)), outLine)
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = ViewUtils.dpToPx(4f)
        linePaint.color = resources.getColor(R.color.lasso_line)
        linePaint.strokeJoin = Paint.Join.ROUND
        linePaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Empties the stroke and redraws without calling the callback.
     */
    fun cancelLasso() {
        points.clear()
        rebuildPath()
        invalidate()
    }

    /**
     * Unlike cancelLasso, this does not invalidate, so the old lasso stays on screen until the
     * next redraw.
     */
    fun clear(){
        points.clear()
        path.reset()
    }
}
