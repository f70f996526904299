/*
 * Tap handler for a grid cell: it logs two analytics events, then launches HideSheetCoroutine,
 * which shows the bottom sheet and scrolls the pager to this index when the sheet is not visible.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import analytics.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.accompanist.pager.PagerState

class ShowSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: androidx.compose.material.ModalBottomSheetState,
    private val stickerState: PagerState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        EventLogger.log("Mine", "Favorite", "Sticker", "Detail", "Item")
        EventLogger.log("Bookmark", "Sticker", "Detail", "Item", "Tap")
        scope.launch { HideSheetCoroutine(sheetState, stickerState, index).invoke() }
    }
}
