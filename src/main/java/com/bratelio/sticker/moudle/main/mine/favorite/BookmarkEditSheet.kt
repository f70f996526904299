/*
 * Shows bookmarked stickers in a modal bottom sheet laid over the caller's content. The sheet
 * holds a pager of large previews, a banner ad, an action row and a thumbnail strip that follows
 * the pager. The pager's current page picks the current sticker name. Effects keyed on that name
 * and on the sheet value refresh two flags off the main thread: whether the sticker is already
 * boxed and whether it is still bookmarked. The action row calls actionBook to remove a bookmark,
 * or addOnlinePack to download, box and add a pack, and then rechecks the boxed flag. The ad loads
 * only while the sheet is visible and the screen is resumed, and it unloads on hide or pause.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import android.app.Activity
import android.webkit.URLUtil
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ad.viewmodel.AdViewModel
import app.ad.viewmodel.AdViewModelFactory
import ads.config.AdPlacements
import analytics.EventLogger
import core.AppContext
import bookmark.BookmarkItem
import bookmark.BookmarkManager
import app.collection.StickerManager
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.stickerstudio.text.R
import banner.BannerAd
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import app.login.ContentOpener
import download.StickerDownloader
import events.AppEvent
import event.EventCenter
import image.StickerImage
import app.core.StickerConfig
import preview.PreviewHelper
import app.brand.PackBoxHelper
import app.brand.LocalStickerHelper
import app.brand.WhitelistCheck
import app.brand.WaHelper
import app.config2.RemoteConfigKey
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * Passes the name to the callback only when one was given; a null callback makes this a no-op.
 */
fun notifyDownloadDone(onDone: ((String) -> Unit)?, name: String) {
    onDone?.invoke(name)
}

/**
 * Hides the sheet and drops any exception, including a cancellation, so a caller's coroutine
 * carries on after an interrupted hide.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun hideSheet(state: ModalBottomSheetState) {
    try {
        state.hide()
    } catch (e: Throwable) {
        // A failed or interrupted hide is ignored.
    }
}

/**
 * A sticker counts as boxed when PackBoxHelper knows the name with the .webp suffix, the same key
 * the sheet and addOnlinePack use.
 */
fun webpExists(name: String) = PackBoxHelper.isStickerBoxed("$name.webp")

fun cacheExists(name: String) = StickerManager.getInstance().hasSticker(name)

/**
 * Builds the whole sheet. stickerIds sets both the pager page count and the thumbnail list, and
 * stickerMap turns each stickerId into the image url given to PreviewItem. The default sheet state
 * refuses HalfExpanded, so the sheet only moves between hidden and fully expanded. The default ad
 * view model is created through its factory for the same placement id that the banner below is
 * given.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun BookmarkEditSheet(
    state: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    ),
    listState: PagerState = rememberPagerState(),
    adViewModel: AdViewModel = viewModel(factory = AdViewModelFactory(AdPlacements.getAdInfo("spb1"))),
    stickerMap: Map<String, String>,
    stickerIds: List<BookmarkItem>,
    showBookmark: Boolean = false,
    showDownload: Boolean = false,
    onRemove: ((String) -> Unit)? = null,
    onItemClick: ((String) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // This scope outlives single recompositions and runs the pager scrolls, the hide calls and the
    // boxed rechecks started from click handlers.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()
    val activity = LocalContext.current as? FragmentActivity
    // Thumbnail border radius in pixels for the current density; at density 2 it is 12 px, and
    // PreviewItem draws the border stroke at half that, 6 px.
    val itemRadiusPx = with(LocalDensity.current) { (6).dp.toPx() }

    // Back is only intercepted while the sheet shows; when hidden, the press goes to the next
    // handler.
    BackHandler(state.isVisible) {
        coroutineScope.launch {
            state.hide()
        }
    }
    // Clamps the pager page into the list, so a stale page after the list shrinks still names a
    // real item: with 3 items and page 5 it picks index min(2, 5) = 2, and a page of -1 becomes 0.
    // An empty list gives null, which the effects and actions below treat as nothing selected.
    val currentName: String? = if (stickerIds.isEmpty()) {
        null
    } else {
        stickerIds[min(stickerIds.size - 1, max(listState.currentPage, 0))].stickerId
    }

    // Both flags start false and are filled in asynchronously, so for a moment after a page change
    // the buttons show the defaults.
    val isAdded = remember { mutableStateOf(false) }
    val isBookmarked = remember { mutableStateOf(false) }

    // keeps the thumbnail row in step with the pager
    LaunchedEffect(listState) {
        snapshotFlow { listState.currentPage }.distinctUntilChanged().collect {
            scrollState.scrollToItem(it)
        }
    }
    // Restarts whenever the sheet settles on a new value. Going hidden frees the ad. Becoming
    // visible first rechecks the boxed flag on the IO dispatcher and only then loads the ad.
    LaunchedEffect(state.currentValue) {
        if (!state.isVisible) {
            adViewModel.unload()
        } else {
            isAdded.value = withContext(Dispatchers.IO) {
                PackBoxHelper.isStickerBoxed("$currentName.webp")
            }
            adViewModel.load()
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Loads the ad again on resume only if the sheet is up, and always unloads it on pause.
    // Removing the observer in onDispose stops a replaced or departed lifecycle owner from holding
    // the observer and calling into the ad model.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (state.isVisible) {
                    adViewModel.load()
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                adViewModel.unload()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Keyed on the name, so each page change cancels the previous lookup and starts a new one; a
    // null or blank name leaves both flags as they were.
    LaunchedEffect(currentName) {
        if (currentName.isNullOrBlank()) {
            return@LaunchedEffect
        }
        // The boxed check and the bookmark check run one after the other on the IO dispatcher, and
        // each result is written back on the effect's own context.
        isAdded.value = withContext(Dispatchers.IO) {
            PackBoxHelper.isStickerBoxed("$currentName.webp")
        }
        isBookmarked.value = withContext(Dispatchers.IO) {
            BookmarkManager.instance.isBookmarked(currentName)
        }
    }
    ModalBottomSheetLayout(
        sheetContent = {
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 1.dp)
                    .fillMaxHeight(0.9f)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                ) {
                    Toolbar(coroutineScope, state)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.0f),
                    ) {
                        // Page content is looked up by index in stickerIds, so the pager count and
                        // the list must come from the same list.
                        HorizontalPager(count = stickerIds.size, state = listState) { page ->
                            val name = stickerIds[page].stickerId
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable { onItemClick?.invoke(name) }
                            ) {
                                // A name missing from stickerMap gives null, and PreviewItem then
                                // draws an empty card rather than failing.
                                PreviewItem(stickerMap[name], false, 0f)
                            }
                        }
                    }
                    // The same ad model that the effects above load and unload feeds this banner.
                    BannerAd(Modifier, pid = "spb1", viewModel = adViewModel)
                    Box(modifier = Modifier.height(15.dp))
                    // ActionButton passes true to the bookmark callback, so every star tap reaches
                    // actionBook as a removal. The add callback resolves the pack icon url from
                    // stickerMap. The last callback rereads the boxed flag after an add finishes,
                    // so the main button switches its label.
                    ActionButton(
                        currentName,
                        isBookmarked.value,
                        showBookmark,
                        isAdded.value,
                        showDownload,
                        {
                            actionBook(
                                currentName,
                                coroutineScope,
                                isBookmarked,
                                stickerIds,
                                state,
                                onRemove,
                                listState,
                                it
                            )
                        },
                        { addOnlinePack(activity, it, stickerMap[it]) },
                        {
                            // currentName here is the one captured in this composition, which is
                            // the sticker the button was showing when the add started.
                            coroutineScope.launch {
                                isAdded.value = withContext(Dispatchers.IO) {
                                    PackBoxHelper.isStickerBoxed("$currentName.webp")
                                }
                            }
                        })
                    Box(modifier = Modifier.height(20.dp))
                    // Shares scrollState with the effect that scrolls it to the pager's page, so
                    // swiping the pager also moves this strip.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = scrollState,
                        contentPadding = PaddingValues(start = 8.dp, end = 8.dp)
                    ) {
                        itemsIndexed(stickerIds) { index, item ->
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .padding(4.dp)
                                    .clickable {
                                        // The tap animates the pager, which in turn scrolls this
                                        // strip through the page-following effect, and the click
                                        // callback fires at once without waiting for the
                                        // animation.
                                        coroutineScope.launch { listState.animateScrollToPage(index) }
                                        onItemClick?.invoke(item.stickerId)
                                    }
                            ) {
                                // The border marks the thumbnail whose index equals the pager's
                                // current page, so it moves as soon as currentPage changes.
                                PreviewItem(stickerMap[item.stickerId], index == listState.currentPage, itemRadiusPx)
                            }
                        }
                    }
                }
            }
        },
        sheetState = state,
        sheetShape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
    ) {
        content()
    }
}

// removes the bookmark when asked, refreshes the star and moves to the previous page or closes the sheet
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
internal fun actionBook(
    name: String?,
    scope: CoroutineScope,
    isStar: MutableState<Boolean>,
    allNames: List<BookmarkItem>,
    sheetState: ModalBottomSheetState,
    onRemove: ((String) -> Unit)?,
    task: PagerState,
    remove: Boolean
) {
    // A null or blank name does nothing, neither removing nor refreshing the star.
    if (name.isNullOrBlank()) {
        return
    }
    // The removal runs synchronously on the caller's thread before the star is read back.
    if (remove) {
        BookmarkManager.instance.remove(name)
    }
    // The star always reflects the manager after the optional removal, so with remove false this
    // call only refreshes the flag.
    isStar.value = BookmarkManager.instance.isBookmarked(name)
    if (remove) {
        scope.launch {
            // allNames is the list from before the removal. With two or more items the pager steps
            // back one page, staying at 0 when already on the first page (page 0 gives max(0, -1)
            // = 0). With a single item, removing it leaves nothing to show, so the sheet hides.
            if (allNames.size - 1 > 0) {
                task.animateScrollToPage(max(0, task.currentPage - 1))
            } else {
                sheetState.hide()
            }
            // Called only after the scroll or hide finishes, so the caller can update its list
            // once the pager no longer points at the removed page.
            onRemove?.invoke(name)
        }
    }
}

internal fun addOnlinePack(activity: FragmentActivity?, stickerPackName: String?, stickerPackIconUrl: String?) {
    // The click is logged before any checks, so an empty name still produces the event.
    EventLogger.log("StickerPreview", mapOf("isbox" to "true"), "Download", "Click")
    if (TextUtils.isEmpty(stickerPackName)) {
        return
    }
    val zipFileName = "$stickerPackName.webp"
    // When the .webp name is not yet local, a network url must download successfully or the whole
    // add stops. A url that is not a network url skips the download and the name is still
    // registered as local.
    if (!LocalStickerHelper.isLocalSticker(zipFileName)) {
        if (URLUtil.isNetworkUrl(stickerPackIconUrl) && !StickerDownloader.download(stickerPackName, stickerPackIconUrl)) {
            return
        }
        // Both the local list and the new-sticker list get the name, in that order, and only after
        // a download has succeeded or been skipped.
        LocalStickerHelper.addToLocalStickers(zipFileName)
        LocalStickerHelper.addNewSticker(zipFileName)
    }
    // Boxing and adding happen only for a name not yet boxed; a null pack or a missing activity
    // ends that branch silently.
    if (!PackBoxHelper.isStickerBoxed(zipFileName)) {
        val stickerPack = PackBoxHelper.createBoxPacks(zipFileName)
        if (stickerPack != null && activity != null) {
            // With the remote flag on, every new box pack is added. With it off, only packs whose
            // identifier is not whitelisted are added.
            if (RemoteConfigKey.BOX_PACK_ADD_STRATEGY.isEnabled()) {
                WaHelper.addStickerPack(activity, stickerPack, "box")
            } else {
                if (!WhitelistCheck.isWhitelisted(AppContext.get(), stickerPack.identifier)) {
                    WaHelper.addStickerPack(activity, stickerPack, "box")
                }
            }
        }
    }
    // The event is posted on every path that gets past the name check, including when nothing new
    // was downloaded or boxed. This function runs inside ActionButton's download, on the IO
    // dispatcher.
    EventCenter.get().post(AppEvent(400001, "new online pack sticker"))
}

/**
 * Renders one sticker image filling a square card. A null or blank url leaves the card empty. When
 * isCurrent is set, a white rounded border is drawn on top with a stroke half the corner radius,
 * so a radius of 0 also gives a zero-width stroke.
 */
@Composable
internal fun PreviewItem(name: String? = null, isCurrent: Boolean = false, cornerRadius: Float) {
    Card(modifier = Modifier.fillMaxSize(), shape = RectangleShape) {
        if (name.isNullOrBlank()) {
            return@Card
        }
        StickerImage(
            url = name,
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // The image is drawn first so that the border lands over it and not under it.
                    drawContent()
                    if (isCurrent) {
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                            style = Stroke(width = cornerRadius / 2)
                        )
                    }
                }
        )
    }
}

/**
 * Header bar with a centred title and a trailing button that hides the sheet through the given
 * scope.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Toolbar(coroutineScope: CoroutineScope, state: ModalBottomSheetState) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F2))
            .height(40.dp)
    ) {
        Text(
            text = stringResource(id = R.string.main_stickers),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Calls state.hide directly, so unlike hideSheet a failure here is not caught.
        TextButton(
            onClick = {
                coroutineScope.launch {
                    state.hide()
                }
            },
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            val brush = Brush.linearGradient(
                listOf(
                    Color(0xffffb000),
                    Color(0xffb3ff00)
                )
            )
            Text(
                "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .background(
                        brush,
                        shape = RoundedCornerShape(8.dp)
                    ),
                fontSize = 16.sp
            )
        }
    }
}

@Composable
private fun ActionButton(
    name: String?,
    isBookmarked: Boolean = false,
    showBookmark: Boolean = false,
    isAdded: Boolean = false,
    showDownload: Boolean = false,
    onBookmark: ((Boolean) -> Unit)? = null,
    onAdd: ((String) -> Unit)? = null,
    onAdded: ((String) -> Unit)? = null
) {
    // May be null when the context is not an Activity; the open and launch paths then do nothing,
    // and the add path passes the null on.
    val activity = LocalContext.current as? Activity
    val coroutineScope = rememberCoroutineScope()
    // Local to this button, so the spinner state is kept across recompositions but is lost if the
    // button leaves the composition.
    val downloading = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Button(
            onClick = {
                if (isAdded) {
                    if (activity != null) {
                        // Only when the theme style is neither the show nor the anim style does
                        // the pack editor open; either of those styles opens the gallery instead.
                        val maker = StickerConfig.themeStyle
                        if (!maker.isShowStyle() && !maker.isAnimStyle()) {
                            ContentOpener.openPackEditor(activity, "BookMark", null)
                        } else {
                            StickerGalleryActivity.launch(activity)
                        }
                    }
                } else {
                    // A null name, meaning an empty list, makes the add branch a no-op.
                    if (name != null) {
                        if (showDownload) {
                            download(name, coroutineScope, onAdded, downloading, onAdd)
                        } else {
                            PreviewHelper.addToWhatsApp(activity, name, false, "bookmark_preview")
                        }
                    }
                }
            },
            modifier = Modifier
                .weight(1.0f)
                .fillMaxHeight()
                .defaultMinSize(1.dp, 1.dp)
                .padding(horizontal = 15.dp, vertical = 0.dp),
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1AD685)),
            contentPadding = PaddingValues(0.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // the label is hidden while the progress indicator is shown
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .alpha(if (downloading.value) 0.0f else 1.0f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (!isAdded) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_bookmark_wa),
                            contentDescription = null,
                            modifier = Modifier.width(23.dp),
                            contentScale = ContentScale.FillWidth,
                            colorFilter = ColorFilter.tint(Color.White)
                        )
                        Box(modifier = Modifier.width(5.dp))
                    }
                    Text(
                        text = stringResource(id = if (isAdded) R.string.make_sticker_pack else R.string.add_to_whatsapp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Drawn over the faded label at the centre for as long as the download coroutine
                // runs.
                if (downloading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(22.dp),
                        color = Color.White
                    )
                }
            }
        }
        // When hidden, the bookmark card and its trailing spacer are both left out, so the main
        // button takes the full width.
        if (showBookmark) {
            Card(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f),
                shape = RoundedCornerShape(4.dp),
                backgroundColor = Color(0xFF5DA8FF)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            // The launch only defers the call; the callback itself runs whatever
                            // work it does, such as actionBook's removal, on the scope's thread.
                            coroutineScope.launch {
                                if (name != null) {
                                    onBookmark?.invoke(true)
                                }
                            }
                        }
                ) {
                    Image(
                        painter = painterResource(id = if (isBookmarked) R.drawable.icon_detail_operation_star else R.drawable.ic_bookmark_star_stroke),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
            }
            Box(modifier = Modifier.width(15.dp))
        }
    }
}

/**
 * Runs the add work with a visible busy state: the flag goes true, onAdd runs on the IO
 * dispatcher, then onAdded runs back on the scope's context and the flag clears. A null name
 * launches nothing.
 */
private fun download(
    name: String?,
    scope: CoroutineScope,
    onAdded: ((String) -> Unit)?,
    downloading: MutableState<Boolean>,
    onAdd: ((String) -> Unit)?
) {
    name?.let { stickerName ->
        scope.launch {
            try {
                downloading.value = true
                // Blocking download and file work in onAdd stays off the main thread, while
                // onAdded runs after it, so it sees the finished result.
                withContext(Dispatchers.IO) {
                    onAdd?.invoke(stickerName)
                }
                onAdded?.invoke(stickerName)
                downloading.value = false
            } catch (e: Throwable) {
                // failures are dropped and the loading flag is cleared
                downloading.value = false
            }
        }
    }
}
