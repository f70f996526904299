/*
 * Passes every lifecycle event to whatever lambda the state currently holds, so the callback can
 * change without re-registering; state must be assigned before any event arrives.
 */
package com.bratelio.sticker.moudle.search.compose

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ComposeAdBannerObserver : LifecycleEventObserver {
    lateinit var state: State<(LifecycleOwner, Lifecycle.Event) -> Unit>
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        state.value.invoke(source, event)
    }
}
