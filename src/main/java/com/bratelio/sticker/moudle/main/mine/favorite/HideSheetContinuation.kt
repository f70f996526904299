/*
 * Hides a Material modal bottom sheet from a private suspending helper.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
private suspend fun hideSheet(state: ModalBottomSheetState) {
    // Suspends until the sheet has animated to hidden, so callers need a coroutine.
    state.hide()
}
