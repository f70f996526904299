package ai.tagsearch

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Paints the tag chooser's page: a light violet fading into white. */
class ObteniaPlayer private constructor() {
    fun createBackground(): Drawable =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0xFFEDEBFF.toInt(), 0xFFFFFFFF.toInt()))

    companion object {
        @JvmStatic
        val scope = ObteniaPlayer()
    }
}
