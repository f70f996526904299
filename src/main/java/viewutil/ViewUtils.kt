package viewutil

import android.view.View

object ViewUtils {
    /** Makes the view visible; then runs the end action, if any. */
    fun showView(view: View?, onShown: (() -> Unit)?) {
        view ?: return
        view.visibility = View.VISIBLE
        onShown?.invoke()
    }
}
