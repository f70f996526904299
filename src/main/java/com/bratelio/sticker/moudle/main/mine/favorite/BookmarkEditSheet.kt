package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import bookmark.BookmarkStore
import files.FileChecker

fun notifyDownloadDone(onDone: ((String) -> Unit)?, name: String) {
    onDone?.invoke(name)
}

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideSheet(state: ModalBottomSheetState) {
    // Any exception from hide, including cancellation, is swallowed so the caller carries on.
    try {
        state.hide()
    } catch (e: Throwable) {
        // A failed or interrupted hide is ignored.
    }
}

/**
 * Appends the suffix, e.g. "cat" is checked as "cat.webp".
 */
fun webpExists(name: String) = FileChecker.exists("$name.webp")

fun cacheExists(name: String) = BookmarkStore.get().exists(name)
