/*
 * Bridges lifecycle events to a ResumeListener, calling onResume once for every ON_RESUME the
 * owner reports.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer that notifies [callback] when the owner resumes.
 */
internal class TalraRoPageObserver(
    private val callback: ResumeListener
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // All other events, including ON_START and ON_PAUSE, are ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            callback.onResume()
        }
    }
}
