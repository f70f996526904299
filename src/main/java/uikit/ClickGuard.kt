package uikit

import android.view.View

/** Guards a screen against taps passed through an overlay window: they are dropped while another window covers it. */
object ClickGuard {
    @JvmStatic
    fun guard(view: View) {
        view.filterTouchesWhenObscured = true
    }
}
