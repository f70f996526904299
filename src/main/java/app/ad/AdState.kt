/*
 * Ad slot state: idle, or a loaded wrapper stamped with load time.
 */
package app.ad

import ads.AdWrapper

sealed class AdState {
    object Idle : AdState()

    class Loaded(
        val adWrapper: AdWrapper,
        val timestamp: Long,
    ) : AdState()
}
