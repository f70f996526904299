/*
 * Forwards each AnimationBackend call to an optional wrapped backend and falls back to fixed
 * values when there is none: -1 for frame count and frame duration, 0 for sizes, loop count,
 * duration, delay and current frame, and false for drawing. The setters for bounds, color filter
 * and frame index also keep the last value locally, even when no backend is set.
 */
package app.animation

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

abstract class DelegatingBackend(
    private var backend: AnimationBackend?
) : AnimationBackend {
    private var currentIndex = -1
    private var colorFilter: ColorFilter? = null
    private var bounds: Rect? = null

    override fun getFrameCount(): Int {
        // The -1 here, unlike the 0 used for sizes, is what callers get when there is no backend.
        return backend?.getFrameCount() ?: -1
    }

    override fun getIntrinsicWidth(): Int {
        return backend?.getIntrinsicWidth() ?: 0
    }

    override fun getIntrinsicHeight(): Int {
        return backend?.getIntrinsicHeight() ?: 0
    }

    override fun clear() {
        backend?.clear()
    }

    override fun setBounds(bounds: Rect) {
        backend?.setBounds(bounds)
        this.bounds = bounds
    }

    override fun getFrameDuration(): Int {
        return backend?.getFrameDuration() ?: -1
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backend?.setColorFilter(colorFilter)
        this.colorFilter = colorFilter
    }

    override fun getLoopCount(): Int {
        return backend?.getLoopCount() ?: 0
    }

    override fun setAnimationListener(listener: AnimationBackend.AnimationListener?) {
        backend?.setAnimationListener(listener)
    }

    override fun drawFrame(
        parent: Drawable,
        canvas: Canvas,
        index: Int
    ): Boolean {
        // With no backend nothing is drawn and false is returned.
        return backend?.drawFrame(parent, canvas, index) ?: false
    }

    override fun getDuration(): Int {
        return backend?.getDuration() ?: 0
    }

    override fun getFrameDelay(index: Int): Int {
        return backend?.getFrameDelay(index) ?: 0
    }

    override fun setFrameIndex(index: Int) {
        backend?.setFrameIndex(index)
        currentIndex = index
    }

    override fun getCurrentFrame(): Int {
        return backend?.getCurrentFrame() ?: 0
    }

    companion object
}
