package ui

import android.content.res.Resources
import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.roundToInt

/** View helpers. */
object ViewUtils {
    /** dp to pixels, with the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    private val lastClicks = WeakHashMap<View, Long>()

    /** True when the same view was clicked less than half a second ago. */
    @JvmStatic
    fun isRepeatClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        lastClicks[view] = now
        return last != null && now - last < 500L
    }
}
