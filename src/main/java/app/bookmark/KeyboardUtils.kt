package app.bookmark

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal object KeyboardUtils {
    /** Hides the soft keyboard for each of the views. */
    fun hideSoftInput(context: Context?, views: List<View>) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        views.forEach { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
