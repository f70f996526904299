package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the image being cut out, fitted and centred in the view.
 */
class FreeHandImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Where the image sits on screen: the scale, offset and rotation a drawing overlay follows. */
    data class ImageMatrixInfo(
        val scale: Float,
        val translationX: Float,
        val translationY: Float,
        val rotation: Float
    )

    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
