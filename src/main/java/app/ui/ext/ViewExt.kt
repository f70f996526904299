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

/** Puts the icon at the start of the text, at the given size in pixels, tinted. */
fun android.widget.TextView.setIcon(resId: Int, width: Int, height: Int, tint: android.content.res.ColorStateList) {
    val icon = androidx.core.content.ContextCompat.getDrawable(context, resId)?.mutate() ?: return
    icon.setBounds(0, 0, width, height)
    icon.setTintList(tint)
    setCompoundDrawablesRelative(icon, null, null, null)
}
