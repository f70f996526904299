package display

import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to whole pixels, with the screen's density. */
object ViewUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)
}
