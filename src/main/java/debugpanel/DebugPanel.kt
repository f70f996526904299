package debugpanel

/** The floating debug panel, shown in debug mode only. */
object DebugPanel {
    var isShowing: Boolean = false
        private set

    fun show() {
        isShowing = true
    }

    fun hide() {
        isShowing = false
    }
}
