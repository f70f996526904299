package app.ui.timing

/**
 * Receives how long an image took from submit to its final image, in milliseconds.
 */
fun interface LoadTimeCallback {
    fun onLoadTime(cost: Long)
}
