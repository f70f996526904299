/*
 * Holds every argument of actionBook for one sticker and hands them on when invoked, so the
 * bookmark action can be passed around as a plain (Boolean) -> Unit.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import bookmark.BookmarkItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
class PagerPageChangeHandler(
    private val name: String,
    private val scope: CoroutineScope,
    private val writing: MutableState<Boolean>,
    private val items: List<BookmarkItem>,
    private val sheetState: ModalBottomSheetState,
    private val onDone: ((String) -> Unit)?,
    private val stickerState: PagerState
) : (Boolean) -> Unit {
    /**
     * The Boolean goes to actionBook's remove flag: true removes the bookmark and moves the pager,
     * false only refreshes writing from the manager.
     */
    override fun invoke(value: Boolean) {
        actionBook(
            name,
            scope,
            writing,
            items,
            sheetState,
            onDone,
            stickerState,
            value
        )
    }
}
