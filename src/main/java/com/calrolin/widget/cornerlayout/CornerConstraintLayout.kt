/*
 * A ConstraintLayout that hands its canvas to a CornerHelper before normal drawing and can force
 * its height from its width by the helper's ratio. The helper loads XML attributes and runs setup
 * once, at construction. Each measure pass ends with afterMeasure, so the helper always sees the
 * final size.
 */
package com.calrolin.widget.cornerlayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import corner.CornerHelper

open class CornerConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cornerHelper = CornerHelper(this).apply {
        loadAttributes(context, attrs)
        setup()
    }

    override fun draw(canvas: Canvas) {
        cornerHelper.clipCanvas(canvas)
        super.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 如果等比例，就再执行一次 onMeasure
        if (cornerHelper.ratio() > 0) {
            val targetWidth = measuredWidth
            // With ratio 2.0, width 400 gives height 200. The cast truncates, so width 401 also
            // gives 200.
            val targetHeight = (targetWidth / cornerHelper.ratio()).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
            )
        }
        cornerHelper.afterMeasure()
    }

}
