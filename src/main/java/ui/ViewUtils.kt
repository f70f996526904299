package ui

import android.content.res.Resources
import kotlin.math.roundToInt

/** View helpers. */
object ViewUtils {
    /** dp to pixels, with the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
