/*
 * Sets the scene switches; an enterCount of zero or below disables the enter trigger.
 */
package app.rate

data class RateScenesConfig(
    val enterCount: Int = 3,
    val download: Boolean = false,
    val share: Boolean = false,
    val quit: Boolean = false,
) {
    fun hasEnterCount(): Boolean = enterCount > 0
}
