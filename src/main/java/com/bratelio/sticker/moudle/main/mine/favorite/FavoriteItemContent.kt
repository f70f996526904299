/*
 * Draws one favorites grid cell: it looks up the bookmark at the given index and gives StickerItem
 * its id, selection flag, loaded sticker and three callbacks that load the sticker, toggle
 * selection and show the detail sheet on that index.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import bookmark.BookmarkItem
import kotlinx.coroutines.CoroutineScope
import com.google.accompanist.pager.PagerState

class FavoriteItemContent(
    private val items: List<BookmarkItem>,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<String>,
    private val stickers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.bratelio.sticker.pojo.OnlineSticker>,
    private val selectionMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: androidx.compose.material.ModalBottomSheetState,
    private val stickerState: PagerState
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        StickerItem(
            stickerId = item.id,
            selected = selected.contains(item.id),
            selectable = callIsSelectionMode(selectionMode),
            sticker = stickers[item.id],
            onShow = LaunchLoadStickerAction(this.scope, stickers, item),
            onSelect = ToggleSelectionAction(stickers, item, selected),
            onClick = ShowSheetAction(this.scope, sheetState, stickerState, index)
        )
    }
}
