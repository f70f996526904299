package utils

import android.content.res.Resources

/** View measures. */
object ViewUtils {
    /** dp in pixels, unrounded. */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
