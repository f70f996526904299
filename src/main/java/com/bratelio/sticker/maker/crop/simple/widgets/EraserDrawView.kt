/*
 * Turns touches into a smoothed freehand Path and reports it to onPathUpdateListener. isDone is
 * false while drawing or after clear, and true when the finger lifts. ACTION_DOWN resets the path,
 * so only the latest stroke is held. applyImageMatrix copies an image's scale, translation and
 * rotation onto this view's own transform.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class EraserDrawView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    var onPathUpdateListener: ((Path, isDone: Boolean) -> Unit)? = null

    private var lastX = 0f
    private var lastY = 0f
    private val path = Path()

    private fun startStroke(eventX: Float, eventY: Float) {
        path.reset()
        path.moveTo(eventX, eventY)
        lastX = eventX
        lastY = eventY
    }

    private fun moveStroke(eventX: Float, eventY: Float) {
        val dx = abs(eventX - lastX)
        val dy = abs(eventY - lastY)
        // Moves under 4 px on both axes are skipped and lastX/lastY stay put, so jitter
        // accumulates. For example, a move from (10,10) to (12,13) adds nothing.
        if (dx >= 4f || dy >= 4f) {
            // QuadTo() adds a quadratic bezier from the last point,
            // approaching control point (x1,y1), and ending at (x2,y2).
            path.quadTo(lastX, lastY, (eventX + lastX) / 2, (eventY + lastY) / 2)
            lastX = eventX
            lastY = eventY
            onPathUpdateListener?.invoke(path, false)
        }
    }

    /**
     * Clear all stroke.
     */
    fun clear() {
        path.reset()
        lastX = 0f
        lastY = 0f
        onPathUpdateListener?.invoke(path, false)
    }

    fun applyImageMatrix(imageMatrixInfo: FreeHandImageView.ImageMatrixInfo) {
        this.scaleX = imageMatrixInfo.scale
        this.scaleY = imageMatrixInfo.scale
        this.translationX = imageMatrixInfo.translationX
        this.translationY = imageMatrixInfo.translationY
        this.rotation = imageMatrixInfo.rotation
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.w("EraserDrawView", "action = ${event.action}")
        when (event.action) {
            MotionEvent.ACTION_CANCEL -> {
                clear()
            }
            MotionEvent.ACTION_DOWN -> {
                startStroke(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                moveStroke(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                onPathUpdateListener?.invoke(path, true)
            }
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true
    }
}
