/*
 * Builds a pack from the selected sticker ids and opens its detail screen, raising the loading
 * flag around the work; the pack is built on the IO dispatcher, and the flag is cleared after
 * resuming on the caller's context.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import analytics.EventLogger
import android.app.Activity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.login.ContentOpener

class AddBookmarkCoroutine(
    private val activity: Activity?,
    private val loading: MutableState<Boolean>,
    private val packName: String,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>
) {
    suspend operator fun invoke() {
        loading.value = true
        EventLogger.log("Bookmark", "Sticker", "Detail", "Add")
        val sp = withContext(Dispatchers.IO) {
            com.bratelio.sticker.moudle.main.mine.favorite.LoadPackCoroutine(packName, selected).invoke()
        }
        loading.value = false
        // With a null pack or no activity the call ends quietly, after loading is already cleared.
        if (sp != null && activity != null) {
            ContentOpener.openPackDetailAsync(activity, sp, "Bookmark", null)
        }
    }
}
