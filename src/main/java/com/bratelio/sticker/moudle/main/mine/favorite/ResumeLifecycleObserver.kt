/*
 * A lifecycle observer that, on each resume, hands fetchData the screen's coroutine scope,
 * bookmark and name lists, title and Boolean state, so the work runs against the objects the
 * screen holds.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import bookmark.BookmarkItem
import kotlinx.coroutines.CoroutineScope

// Reloads the favorites each time the screen comes back to the foreground.
private class ResumeLifecycleObserver(
    private val scope: CoroutineScope,
    private val bookmarks: SnapshotStateList<BookmarkItem>,
    private val names: SnapshotStateList<String>,
    private val title: String,
    private val state: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other event is ignored. A LifecycleRegistry also replays ON_RESUME when the
        // observer is added to an owner that is already resumed.
        if (event == Lifecycle.Event.ON_RESUME) {
            fetchData(scope, bookmarks, names, title, state)
        }
    }
}
