/*
 * Builds the favorites detail screen for one bookmark, plus the helpers that load its stickers,
 * prepare share details and draw tiles, the empty state and the bottom buttons.
 * MineFavoritesDetailPage creates every piece of mutable state. It passes the same state objects
 * down through the edit sheet, the scaffold and the scaffold content, so a write in one layer is
 * seen by the others. fetchData replaces the item list, sets the empty flag and prunes stale
 * selections; it runs on each ON_RESUME and after a removal in the sheet. createAndAddSticker
 * resolves the collection, bookmark and short id on IO and stores the result in the share state
 * that the scaffold receives.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import analytics.EventLogger
import core.AppContext
import bookmark.BookmarkItem
import app.collection.StickerManager
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.BookmarkIdCoroutine
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.FetchBookmarkCoroutine
import com.stickerstudio.text.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.noRippleClickable
import image.StickerImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.accompanist.pager.rememberPagerState
import com.bratelio.sticker.utils.ToastUtils

/**
 * name serves as the bookmark id for fetchData and as the remember key of compactHash; onBack is
 * only forwarded to the content.
 */
@Composable
fun MineFavoritesDetailPage(
    name: String,
    lyf: LifecycleOwner = LocalLifecycleOwner.current,
    onBack: (() -> Unit)? = null
) {
    val ctx = LocalContext.current
    // act is null when the composition's context is not an Activity, such as a wrapping context,
    // so the content receives it as nullable.
    val act = ctx as? Activity

    // These are remembered, so they survive recomposition but start over if the page leaves
    // composition; fetchData refills list and empty.
    val list = remember { mutableStateListOf<BookmarkItem>() }
    val empty = remember { mutableStateOf(false) }
    val selMode = remember { mutableStateOf(false) }
    val editMode = remember { mutableStateOf(false) }
    // Holds ids of selected items, matched against BookmarkItem.id when fetchData prunes.
    val bmSels = remember { mutableStateListOf<String>() }
    // Stays null until createAndAddSticker stores a share result.
    val shareInfo = remember { mutableStateOf<FavoriteDialogState?>(null) }
    // Maps sticker id to OnlineSticker; it is given to the content as stickers and read by
    // compactHash.
    val compactMap = remember { mutableStateMapOf<String, OnlineSticker>() }

    val cs = rememberPagerState()
    val sc = rememberCoroutineScope()

    // Both sheets start hidden and skip the half-expanded state, so they move straight between
    // hidden and fully expanded.
    val sheetSt = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )
    val shareSheetSt = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )

    // Keyed on Unit, so the open event is logged once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        EventLogger.logEvent("Mine", "Favorite", "Sticker", "Detail", "Open")
    }

    // Reading compactMap inside derivedStateOf rebuilds the map whenever its entries change; for
    // example {"s1" to a sticker whose original is "u1"} yields {"s1": "u1"}.
    val compactHash by remember(name) {
        derivedStateOf {
            val compact = HashMap<String, String>()
            for (entry in compactMap.entries) {
                compact[entry.key] = entry.value.original
            }
            compact
        }
    }

    // onRemove refetches so the list, empty flag and selections reflect what was removed.
    BookmarkEditSheet(
        state = shareSheetSt,
        listState = cs,
        stickerMap = compactHash,
        stickerIds = list,
        showBookmark = true,
        showDownload = false,
        onRemove = {
            fetchData(sc, list, bmSels, name, empty)
        },
        onItemClick = null
    ) {
        FavoritesScaffold(
            sheetState = sheetSt,
            stickerState = getStickerState(shareInfo)
        ) {
            // A tile tap opens the sticker sheet (shareSheetSt, paged by cs); Share opens sheetSt.
            FavoritesScaffoldContent(
                onBack = onBack,
                position = list.size,
                id = name,
                items = list,
                selectedIds = bmSels,
                dialogState = shareInfo,
                // The scaffold hands its isDataEmpty to the top bar's select toggle and its
                // isSelectionMode to the grid's empty check, so the two go in crosswise.
                isDataEmpty = selMode,
                isEditMode = editMode,
                isSelectionMode = empty,
                sheetState = shareSheetSt,
                bottomSheetState = sheetSt,
                stickerState = cs,
                activity = act,
                stickers = compactMap,
                scope = sc
            )
        }
    }

    // Keyed on lyf, so a new owner disposes the old observer before a new one is registered.
    DisposableEffect(lyf) {
        val obs = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                fetchData(sc, list, bmSels, name, empty)
            }
        }
        // Adding an observer to an already resumed lifecycle replays events up to RESUMED, so the
        // first load also comes through this observer.
        lyf.lifecycle.addObserver(obs)
        onDispose {
            lyf.lifecycle.removeObserver(obs)
        }
    }
}

internal fun createAndAddSticker(
    sc: CoroutineScope,
    bmList: SnapshotStateList<BookmarkItem>,
    bmId: String,

    shareSheetState: ModalBottomSheetState,
    shareInfo: MutableState<FavoriteDialogState?>
) {
    sc.launch {
        // With no items there is nothing to share, and the sheet and share state are left as they
        // are.
        if (bmList.isEmpty()) return@launch
        val shareDetail = StickerManager.getInstance().findCollection(bmId)
        val detailBid = shareDetail?.id
        // A missing collection and a blank id are handled the same way as a failed fetch below:
        // hide the sheet if shown and toast.
        if (detailBid.isNullOrBlank()) {
            if (shareSheetState.isVisible) shareSheetState.hide()
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            return@launch
        }

        // The bookmark is fetched off the main thread; only the result comes back to the scope's
        // dispatcher.
        val bmRet = withContext(Dispatchers.IO) { FetchBookmarkCoroutine(detailBid).invoke() }
        if (bmRet == null) {
            if (shareSheetState.isVisible) shareSheetState.hide()
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            return@launch
        }

        // A null shortId becomes "", and a blank sid skips the second request; for example shortId
        // null gives sid "" and shortId "".
        var sid = bmRet.shortId ?: ""
        val shortRet = if (sid.isBlank()) "" else {
            withContext(Dispatchers.IO) { BookmarkIdCoroutine(detailBid, sid).invoke() }
        }
        val shortId = shortRet

        // This is the item count at share time, not the index of a chosen item.
        val bmIdx = bmList.size
        val shareUserName = com.calrolin.uc.UserCenter.getInstance().currentUser.name
        // A null or empty previews list, or a first preview with no thumbnail, all give "".
        val shareIcon = bmRet.previews?.let { previews ->
            if (previews.size > 0) previews[0]?.thumbnail else ""
        } ?: ""

        // Writing the holder recomposes readers such as getStickerState in the page.
        setStickerState(
            shareInfo,
            FavoriteDialogState(bmId, bmIdx, shareUserName, sid, shortId, shareIcon)
        )
    }
}

/**
 * One square, padded tile; when selectable, any tap toggles selection instead of opening.
 */
@Composable
internal fun StickerItem(
    modifier: Modifier = Modifier,
    stickerId: String,
    selected: Boolean,
    selectable: Boolean,
    sticker: OnlineSticker? = null,
    onShow: (() -> Unit)? = null,
    onSelect: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Keyed on stickerId, so onShow fires once per id shown, again if a reused tile gets a new id.
    LaunchedEffect(stickerId) {
        onShow?.invoke()
    }
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable {
                if (selectable) {
                    onSelect?.invoke()
                } else {
                    onClick?.invoke()
                }
            }
    ) {
        StickerImage(
            sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            Modifier.fillMaxSize()
        )
        // Placeholder background while there is no sticker
        if (sticker == null) {
            // Declared after StickerImage, so it draws on top of it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.sticker_bg))
            )
        }
        if (selectable) {
            Image(
                painterResource(id = R.drawable.ic_bookmark_check_circle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .noRippleClickable { onSelect?.invoke() },
                colorFilter = ColorFilter.tint(Color(if (selected) 0xFF1777FF else 0xFFA5A5A5))
            )
        }
    }
}

/**
 * Empty state shown in place of the grid, naming detailName in its message.
 */
@Composable
internal fun StickerBlank(modifier: Modifier = Modifier, detailName: String) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 40.dp)
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(id = R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.width(146.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
            )
            Box(modifier = Modifier.height(13.dp))
            Text(
                text = "No Stickers in " + detailName + " favorites yet",
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                color = Color(0xFF999999),
                fontSize = 18.sp
            )
            Box(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * Sticker Bottom Panel
 */
@Composable
internal fun BottomPanel(

    modifier: Modifier = Modifier,
    enableBtn: Boolean = false,
    isBmNotEmpty: Boolean = false,
    hasSelected: Boolean = true,
    onUpdateClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 33.5.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Update shows only while hasSelected and is clickable only when enableBtn; the two flags
        // are independent.
        AnimatedVisibility(
            visible = hasSelected
        ) {
            Button(
                onClick = { onUpdateClick.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 5.dp),
                shape = RoundedCornerShape(5.5.dp),
                enabled = enableBtn,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFF008940)
                )
            ) {
                Text(text = "Update")
            }
        }


        Box(modifier = Modifier.height(15.dp))
        // Delete is not animated; it is left out entirely when isBmNotEmpty is false.
        if (isBmNotEmpty) {
            Button(
                onClick = { onDeleteClick.invoke() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFF5DA8FF)
                )
            ) {
                Text(text = "Delete")
            }

        }
        Box(modifier = Modifier.height(20.dp))
    }


}



/**
 * Reloads the items for bmId into bmList, then updates empty and bmSels from the new list.
 */
internal fun fetchData(
    sc: CoroutineScope,
    bmList: SnapshotStateList<BookmarkItem>,
    bmSels: SnapshotStateList<String>,
    bmId: String,

    empty: MutableState<Boolean>
) {
    sc.launch {
        // Runs on IO; the result may be null, and then the list ends up empty.
        val bmRet = withContext(Dispatchers.IO) { FetchListCoroutine(bmId) }
        // Clearing happens only after the fetch returns, so the old items stay visible while
        // loading.
        bmList.clear()
        bmRet?.items?.let { items ->
            bmList.addAll(items)
        }

        // The empty flag follows the refreshed list, including the null-result case.
        setDataEmpty(empty, bmList.isEmpty())

        // Drop selections whose sticker is no longer in the list
        val removeList = ArrayList<String>()
        // Ids are collected first and removed afterwards, so bmSels is not changed while being
        // iterated; for example selections ["a","c"] against items ["a","b"] drop "c".
        bmSels.forEach { id ->
            if (!bmList.map { it.id }.contains(id)) {
                removeList.add(id)
            }
        }
        bmSels.removeAll(removeList)
    }
}

/**
 * Reading holder.value here, during composition, makes the calling scope recompose when the share
 * state changes.
 */
private fun getStickerState(holder: MutableState<FavoriteDialogState?>): FavoriteDialogState? {
    return holder.value
}

private fun setStickerState(holder: MutableState<FavoriteDialogState?>, value: FavoriteDialogState?) {
    holder.value = value
}

private fun setDataEmpty(holder: MutableState<Boolean>, value: Boolean) {
    holder.value = value
}
