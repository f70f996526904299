package spotlight

/** Told when a spotlight (a guide over a dimmed screen) shows and when it goes. */
interface Listener {
    fun onShow()

    fun onDismiss()
}
