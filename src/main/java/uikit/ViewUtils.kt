package uikit

import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** View helpers. */
object ViewUtils {
    private const val FAST_CLICK_MILLIS = 500L
    private var lastClickTime = 0L

    /** True when this click comes within half a second of the previous one. */
    @JvmStatic
    fun isFastClick(view: View): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < FAST_CLICK_MILLIS
        lastClickTime = now
        return fast
    }

    /** dp to pixels, with the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
