package app.animation

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * The source of an animation's frames: sizes, timing, and drawing frame by frame onto a canvas.
 */
interface AnimationBackend {
    /** Told when an animation backend's frames change. */
    interface AnimationListener

    fun getFrameCount(): Int
    fun getIntrinsicWidth(): Int
    fun getIntrinsicHeight(): Int
    fun clear()
    fun setBounds(bounds: Rect)
    fun getFrameDuration(): Int
    fun setColorFilter(colorFilter: ColorFilter?)
    fun getLoopCount(): Int
    fun setAnimationListener(listener: AnimationListener?)
    fun drawFrame(parent: Drawable, canvas: Canvas, index: Int): Boolean
    fun getDuration(): Int
    fun getFrameDelay(index: Int): Int
    fun setFrameIndex(index: Int)
    fun getCurrentFrame(): Int
}
