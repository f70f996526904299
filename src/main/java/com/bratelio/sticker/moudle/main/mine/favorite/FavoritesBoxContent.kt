/*
 * Lays out the favorites screen body: inside the scaffold padding it shows either a centred blank
 * placeholder or a three-column sticker grid, with BottomPanel drawn over the bottom edge and a
 * blocking progress dialog while isEditMode is true. The snapshot lists and MutableState objects
 * come from the caller by reference, so edits made elsewhere recompose this body. Here selectedIds
 * and items set the panel's button flags. The share action runs in the given scope, logs an event,
 * opens bottomSheetState and then hands items, id and dialogState to createAndAddSticker.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import analytics.EventLogger.logEvent
import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import bookmark.BookmarkItem
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FavoritesBoxContent(
    contentPadding: PaddingValues,
    selectedIds: SnapshotStateList<String>,
    items: SnapshotStateList<BookmarkItem>,
    isDataEmpty: MutableState<Boolean>,
    id: String,
    position: Int,
    stickers: SnapshotStateMap<String, OnlineSticker>,
    isSelectionMode: MutableState<Boolean>,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    stickerState: PagerState,
    activity: Activity?,
    isEditMode: MutableState<Boolean>,
    bottomSheetState: ModalBottomSheetState,
    dialogState: MutableState<FavoriteDialogState?>
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(contentPadding)) {
        // The placeholder and the grid exclude each other, but BottomPanel below is drawn in both
        // cases.
        if (isDataEmpty.value) {
            Box(modifier = Modifier.fillMaxSize()) {
                StickerBlank(
                    Modifier.align(Alignment.Center),
                    id
                )
            }
        } else {
            // The grid stops 50dp above the Box's bottom edge, where BottomPanel is drawn over the
            // content, so the last row stays visible.
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(0.dp, 0.dp, 0.dp, 50.dp)) {
                // GridItemsBuilder supplies the grid's content block, and the items go into three
                // fixed columns whatever the screen width.
                LazyVerticalGrid(columns = GridCells.Fixed(3),
                    content = GridItemsBuilder(
                        items,
                        selectedIds,
                        stickers,
                        isSelectionMode,
                        scope,
                        sheetState,
                        stickerState
                    )
                )
            }
        }
        // BottomPanel comes after the content in the same Box, so it is drawn on top of it.
        // enableBtn needs at least three selected ids: with 3 it is true, with 2 it is false.
        BottomPanel(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            enableBtn = selectedIds.size > 2,
            isBmNotEmpty = items.size > 0,
            hasSelected = isSelectionMode.value,
            onUpdateClick = LaunchAddBookmarkAction(
                scope,
                activity,
                isEditMode,
                id,
                selectedIds
            )
        ) {
            // Opens the share sheet first if it is hidden, then builds the sticker
            scope.launch {
                logEvent("Bookmark", "Sticker", "Detail", "Share")
                // If the sheet is already showing, the tap only logs the event and no sticker is
                // built again.
                if (!bottomSheetState.isVisible) {
                    // show() suspends until the sheet has opened, so createAndAddSticker starts
                    // only after that.
                    bottomSheetState.show()
                    createAndAddSticker(
                        scope,
                        items,
                        id,
                        bottomSheetState,
                        dialogState
                    )
                }
            }
        }
        // The empty onDismissRequest ignores back presses and outside taps. The spinner stays
        // until isEditMode becomes false.
        if (isEditMode.value) {
            Dialog(onDismissRequest = {}) {
                CircularProgressIndicator(modifier = Modifier.size(40.dp))
            }
        }

    }
}
