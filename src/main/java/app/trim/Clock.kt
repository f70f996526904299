/*
 * Returns the current time in milliseconds from a stored provider, System.currentTimeMillis by
 * default.
 */
package app.trim

object Clock {
    private var timeProvider: () -> Long = System::currentTimeMillis

    fun now(): Long = timeProvider()
}
