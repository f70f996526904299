/*
 * Fills a lazy grid with one cell per bookmark, and as a (LazyGridScope) -> Unit it can be passed
 * directly as grid content; invoke just forwards to buildGrid, and each cell is drawn by a new
 * FavoriteItemContent that shares this builder's state.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import bookmark.BookmarkItem
import kotlinx.coroutines.CoroutineScope
import com.google.accompanist.pager.PagerState

class GridItemsBuilder(
    private val items: androidx.compose.runtime.snapshots.SnapshotStateList<BookmarkItem>,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>,
    private val stickers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.bratelio.sticker.pojo.OnlineSticker>,
    private val selectionMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: androidx.compose.material.ModalBottomSheetState,
    private val stickerState: PagerState
) : (LazyGridScope) -> Unit {
    fun buildGrid(grid: androidx.compose.foundation.lazy.grid.LazyGridScope) {
        val itemsListLocal = items
        // With a null key, cells are keyed by position, so after a removal the later indices point
        // at different bookmarks; ItemTypeAccessor gives every cell the same null content type.
        grid.items(
            count = itemsListLocal.size,
            key = null,
            contentType = ItemTypeAccessor(itemsListLocal)
        ) {
            FavoriteItemContent(itemsListLocal, selected, stickers, selectionMode, scope, sheetState, stickerState).invoke(this, it)
        }
    }

    override fun invoke(grid: LazyGridScope) {
        buildGrid(grid)
    }
}
