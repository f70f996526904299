package extensions

import android.content.res.Resources
import android.os.SystemClock
import kotlin.math.roundToInt

/** dp conversions and a guard against repeated taps. */
object ViewUtils {
    private const val FAST_CLICK_MILLIS = 500L
    private var lastClickAt = 0L
    private var lastClicked: Any? = null

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(value: Int): Int = (value * density).roundToInt()

    @JvmStatic
    fun dp(value: Float): Int = (value * density).roundToInt()

    @JvmStatic
    fun dpFloat(value: Float): Float = value * density

    @JvmStatic
    fun dpToPx(value: Float): Int = (value * density).roundToInt()

    /** True when the same view was tapped again within half a second. */
    @JvmStatic
    fun isFastClick(view: Any?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = view === lastClicked && now - lastClickAt < FAST_CLICK_MILLIS
        lastClicked = view
        lastClickAt = now
        return fast
    }
}
