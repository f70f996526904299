/*
 * Wraps the favorites body in a Material Scaffold. TopAppBarContent is the top bar and
 * BottomNavigationComposable is the bottom bar. FavoritesBoxContent fills the content slot using
 * the scaffold's inner padding. All the shared state is forwarded without being copied.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import android.app.Activity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import bookmark.BookmarkItem
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import com.google.accompanist.pager.PagerState

/**
 * Holds no state of its own, and every MutableState and snapshot collection it receives is shared
 * with the top bar and the body.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FavoritesScaffoldContent(
    onBack: (() -> Unit)?,
    position: Int,
    items: SnapshotStateList<BookmarkItem>,
    isDataEmpty: MutableState<Boolean>,
    selectedIds: SnapshotStateList<String>,
    id: String,
    isSelectionMode: MutableState<Boolean>,
    stickers: SnapshotStateMap<String, OnlineSticker>,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    stickerState: PagerState,
    activity: Activity?,
    isEditMode: MutableState<Boolean>,
    bottomSheetState: ModalBottomSheetState,
    dialogState: MutableState<FavoriteDialogState?>
) {
    // The arguments to FavoritesBoxContent go by position, so each value lands in the parameter at
    // the same slot of that function's list. Reordering either list changes which state the body
    // reads, for example which flag it treats as the empty-data flag.
    Scaffold(
        topBar = {
            TopAppBarContent(onBack, position, items, isDataEmpty, selectedIds, id)
        },
        bottomBar = {
            BottomNavigationComposable()
        }
    ) { contentPadding ->
        FavoritesBoxContent(
            contentPadding,
            selectedIds,
            items,
            isSelectionMode,
            id,
            position,
            stickers,
            isDataEmpty,
            scope,
            sheetState,
            stickerState,
            activity,
            isEditMode,
            bottomSheetState,
            dialogState
        )
    }
}
