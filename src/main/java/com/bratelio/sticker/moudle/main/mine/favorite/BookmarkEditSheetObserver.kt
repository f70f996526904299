/*
 * Forwards screen resume and pause to the given callbacks, but only while the bottom sheet is
 * visible. Every other lifecycle event, and any event while the sheet is hidden, is ignored.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import screen.ScreenCallbacks

@OptIn(ExperimentalMaterialApi::class)
class BookmarkEditSheetObserver(
    private val state: ModalBottomSheetState,
    private val callbacks: ScreenCallbacks
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Visibility is read when the event arrives, so a sheet shown after the resume
                // only gets callbacks on the next event.
                if (state.isVisible) {
                    callbacks.onResume()
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                if (state.isVisible) {
                    callbacks.onPause()
                }
            }

            else -> {}
        }
    }
}
