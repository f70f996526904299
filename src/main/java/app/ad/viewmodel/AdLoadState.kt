/*
 * Ad slot state: idle, or a loaded ad plus its load time.
 */
package app.ad.viewmodel

import ads.AdWrapper

sealed class AdLoadState {
    object Idle : AdLoadState()

    class Loaded(val adWrapper: AdWrapper, val timestamp: Long) : AdLoadState()

}
