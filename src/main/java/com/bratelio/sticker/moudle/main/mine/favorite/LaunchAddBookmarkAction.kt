/*
 * A no-argument callback that starts AddBookmarkCoroutine in the given scope; every call launches
 * a separate coroutine, which is cancelled along with that scope.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import android.app.Activity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchAddBookmarkAction(
    private val scope: CoroutineScope,
    private val activity: Activity?,
    private val loading: MutableState<Boolean>,
    private val packName: String,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch { AddBookmarkCoroutine(activity, loading, packName, selected).invoke() }
    }
}
