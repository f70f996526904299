package com.bratelio.sticker.moudle.main.mine.favorite

import com.google.accompanist.pager.PagerState

class HideSheetCoroutine(
    private val sheetState: androidx.compose.material.ModalBottomSheetState,
    private val stickerState: PagerState,
    private val index: Int
) {
    suspend operator fun invoke() {
        // only opens the sheet on the tapped item when it is not already showing
        if (!sheetState.isVisible) {
            sheetState.show()
            // Reached only after show() returns, so the index is passed once the sheet is shown.
            stickerState.scrollToPage(index)
        }
    }
}
