/*
 * Triggers a refresh of the given Refreshable each time its lifecycle owner resumes.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeRefreshObserver(
    private val refreshable: Refreshable
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshable.refresh()
        }
    }
}
