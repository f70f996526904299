package spotlight

/** Told when a Spotlight appears and when it goes. */
interface Listener {
    fun onShow()

    fun onDismiss()
}
