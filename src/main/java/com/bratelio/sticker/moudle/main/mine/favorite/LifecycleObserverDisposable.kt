/*
 * A disposal handle for a Compose DisposableEffect. When the effect leaves composition or its keys
 * change, it removes the observer from the lifecycle of the same owner it was added to.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
