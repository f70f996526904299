package feature

import android.app.Activity

/** The floating sticker button over the main screen. */
object FloatingWidget {
    var isShown: Boolean = false
        private set

    fun show(activity: Activity, expanded: Boolean, enabled: Boolean, portal: String) {
        isShown = enabled
    }

    fun hide(activity: Activity) {
        isShown = false
    }
}
