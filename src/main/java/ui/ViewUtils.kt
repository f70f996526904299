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

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    /** dp to pixels, unrounded. */
    @JvmStatic
    fun dpFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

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

    @JvmStatic
    fun isFastDoubleClick(view: View): Boolean = isFastClick(view)

    @JvmStatic
    fun isDoubleClick(view: View): Boolean = isFastClick(view)

    /** Shows the view, or removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun updateVisibility(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun setVisibleOrGone(view: View, visible: Boolean) = setVisible(view, visible)

    /** Removes the view from the layout (GONE), or shows it. */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) = setVisible(view, !gone)

    /** Makes the view visible; then runs the end action, if any. */
    @JvmStatic
    fun showView(view: View?, onShown: (() -> Unit)?) {
        view ?: return
        view.visibility = View.VISIBLE
        onShown?.invoke()
    }

    /** Calls the listener with the view's insets each time they are dispatched. */
    @JvmStatic
    fun setOnApplyInsets(view: View, listener: (View, WindowInsetsCompat) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets)
            insets
        }
    }

    @JvmStatic
    fun setWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> Unit) = setOnApplyInsets(view, listener)

    @JvmStatic
    fun doOnApplyWindowInsets(view: View, listener: (View, WindowInsetsCompat) -> Unit) = setOnApplyInsets(view, listener)
}
