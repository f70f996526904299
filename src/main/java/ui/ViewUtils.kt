package ui

import android.content.res.Resources
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/** View helpers. */
object ViewUtils {
    private const val FAST_CLICK_MILLIS = 500L
    private var lastClickTime = 0L

    /** dp to pixels, with the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    /** True when this click comes within half a second of the previous one. */
    @JvmStatic
    fun isFastClick(view: View): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < FAST_CLICK_MILLIS
        lastClickTime = now
        return fast
    }

    @JvmStatic
    fun isRepeatClick(view: View): Boolean = isFastClick(view)

    /** Shows the view, or removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun updateVisibility(view: View, visible: Boolean) = setVisible(view, visible)

    /** Calls the listener with the view's insets each time they are dispatched. */
    @JvmStatic
    fun setOnApplyInsets(view: View, listener: (View, WindowInsetsCompat) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets)
            insets
        }
    }
}
