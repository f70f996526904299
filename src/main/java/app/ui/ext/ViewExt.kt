package app.ui.ext

import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** These dp in pixels of the screen. */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

val Int.dp: Int
    get() = toFloat().dp

/** Hides the view (gone) or shows it. */
fun View.setViewHidden(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}
