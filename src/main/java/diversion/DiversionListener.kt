package diversion

/** Told when the diversion dialog shows and when it is clicked; true from onClick consumes it. */
abstract class DiversionListener {
    open fun onShow() {}

    open fun onClick(source: String?): Boolean = false
}
