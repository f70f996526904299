package app.recovery

/** Told of the recall dialog's life: built, its button pressed (true: handled), dismissed. */
interface RecoveryCallback {
    fun onCreated() {}

    fun onAction(deepLink: String?): Boolean = false

    fun onDismissed() {}
}
