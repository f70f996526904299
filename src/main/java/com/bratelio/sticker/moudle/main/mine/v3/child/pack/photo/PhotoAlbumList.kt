/*
 * Shows the gallery albums as a scrolling list once gallery permission is granted, and a
 * permission prompt until then. PhotoAlbumList picks one of the two from a permission result held
 * in a replaying shared flow. Each PermissionChecker callback stores the result in saved state and
 * then emits it, which recomposes into the other branch. In the granted branch, populateList lays
 * out one PhotoAlbumItem per loaded album page entry, and each item asks the view model for that
 * album's images and shows up to five thumbnails. GalleryPermissionBlack draws the prompt, logs
 * the tap and passes it on to the caller.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import album.PackStickersState
import app.album.ScannerImageData
import app.album.ScannerViewModel
import analytics.EventTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bratelio.sticker.utils.extensions.noRippleClickable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType

/**
 * Each branch installs its own resume observer, and leaving a branch disposes that observer. So
 * once a granted result switches to the list, the auto-request observer is removed and only the
 * refresh observer stays.
 */
@Composable
fun PhotoAlbumList(modifier: Modifier = Modifier, viewModel: ScannerViewModel = viewModel()) {
    val context = LocalContext.current
    // Null when the context is not a FragmentActivity; then permission requests and album detail
    // navigation are skipped and those taps do nothing.
    val activity = context as? FragmentActivity
    // Saved across recreation, unlike the flow below, which is only remembered; it feeds the
    // collectAsState initial value so a restored screen keeps the last known grant instead of
    // falling back to the prompt.
    val granted = rememberSaveable { mutableStateOf(false) }
    // With replay = 1 the latest result is handed to the collector even when collection starts
    // after the emit.
    val permissionFlow = remember { MutableSharedFlow<PermissionResult>(replay = 1) }
    // Starts from the last saved result (DENIED at first), so the first composition shows the
    // permission prompt; the album list appears only after a granted result is emitted.
    val permissionResult by permissionFlow.collectAsState(PermissionResult(PermissionType.GALLERY, granted.value))
    // The permission is requested automatically only on the first resume
    val showDenied = rememberSaveable { mutableStateOf(true) }

    if (permissionResult.isGranted) {
        // The paged albums are collected only in this branch, so the view model's images flow is
        // not collected while permission is missing.
        val albums = viewModel.images.collectAsLazyPagingItems()
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner so a new owner gets a fresh observer and the old one is removed.
        // Adding an observer to an already resumed lifecycle delivers ON_RESUME at once, so the
        // albums reload on entry and again on every later resume.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    albums.refresh()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 100.dp)
        ) {
            populateList(albums, viewModel, activity)
        }

    } else {
        val lifecycleOwner = LocalLifecycleOwner.current
        // showDenied is cleared before the request and is saved, so this automatic request runs at
        // most once per saved state even if the user dismisses it. Because a newly added observer
        // receives ON_RESUME immediately when the lifecycle is already resumed, the request
        // appears as soon as this branch is shown.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && showDenied.value) {
                    showDenied.value = false
                    activity?.let {
                        // Differs from the button request below only in its request tag and in
                        // passing altStorageDialog = true.
                        PermissionChecker.request(
                            activity = it,
                            fragmentManager = it.supportFragmentManager,
                            type = PermissionType.GALLERY,
                            requestPorta = "TalraRo_Gallery_Resume",
                            altStorageDialog = true
                        ) { result ->
                            lifecycleOwner.lifecycleScope.launch {
                                // granted is written before the emit so saved state already holds
                                // the result when the branch switches; emit suspends, which is why
                                // this runs in a lifecycleScope coroutine.
                                granted.value = result.isGranted
                                permissionFlow.emit(result)
                            }
                        }
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        LazyColumn(modifier = modifier.fillMaxWidth()) {
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(modifier = Modifier.height(24.dp))
                    // "Mine" only reaches the analytics event sent on the button tap.
                    GalleryPermissionBlack(
                        modifier = modifier,
                        portal = "Mine",
                        onClick = {
                            activity?.let {
                                // Not gated by showDenied, so the user can retry from the button
                                // any number of times after the automatic request was used up.
                                PermissionChecker.request(
                                    activity = it,
                                    fragmentManager = it.supportFragmentManager,
                                    type = PermissionType.GALLERY,
                                    requestPorta = "TalraRo_Gallery_Allow",
                                    altStorageDialog = false,
                                ) { result ->
                                    lifecycleOwner.lifecycleScope.launch {
                                        granted.value = result.isGranted
                                        permissionFlow.emit(result)
                                    }
                                }
                            }
                        })
                    Spacer(modifier = Modifier.height(60.dp))
                }
            }
        }
    }
}

/**
 * Adds one list item per paging slot; detail navigation needs a non-null activity, and image
 * loading is delegated to viewModel.loadImages with the album id.
 */
private fun LazyListScope.populateList(
    albums: LazyPagingItems<PackStickersState>,
    viewModel: ScannerViewModel,
    activity: FragmentActivity?,
) {
    // itemCount includes slots not yet loaded. Reading albums[index] also tells paging which
    // position is in view, so it loads nearby pages. A null slot composes nothing and takes no
    // height. The items have no key, so per-item state follows position, not album.
    items(albums.itemCount) { index ->
        val mediaAlbum = albums[index]
        if (mediaAlbum != null) {
            PhotoAlbumItem(
                mediaAlbum = mediaAlbum,
                loadStickers = { viewModel.loadImages(it.id) },
                openAlbumDetail = { i ->
                    activity?.let { AlbumPackDetailPageActivity.start(it, i.id) }
                }
            )
        }
    }
}

/**
 * portal is only used as the analytics value, and a null onClick makes the button log the tap and
 * do nothing else.
 */
@Composable
fun GalleryPermissionBlack(modifier: Modifier = Modifier, portal: String = "Make", onClick: (() -> Unit)? = null) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(id = com.bratelio.sticker.R.drawable.kit_gallery_permission),
                contentDescription = null,
                modifier = Modifier
                    .width(126.dp)
                    .height(80.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = com.bratelio.sticker.R.string.kit_gallery_permission_title),
                style = TextStyle(
                    color = Color(0xFF605D66),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(com.bratelio.sticker.R.font.kit_title_font))
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(id = com.bratelio.sticker.R.string.kit_gallery_permission_desc),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(com.bratelio.sticker.R.font.kit_body_font)),
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.padding(horizontal = 20.dp),
            )

            Spacer(modifier = Modifier.height(20.dp))

            Box(
                modifier = Modifier
                    .border(1.dp, colorResource(id = com.bratelio.sticker.R.color.browse_accent), RoundedCornerShape(100.dp))
                    .width(182.dp)
                    .height(38.dp)
                    .noRippleClickable {
                        // The event is sent before onClick, so it is logged even when no handler
                        // is given.
                        EventTracker.sendMap("Gallery_Permission_Allow_Click", mapOf("portal" to portal))
                        onClick?.invoke()
                    }) {
                Text(
                    text = stringResource(id = com.bratelio.sticker.R.string.kit_gallery_allow),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = com.bratelio.sticker.R.color.browse_accent),
                    fontFamily = FontFamily(Font(com.bratelio.sticker.R.font.kit_button_font))
                )
            }
        }
    }
}

/**
 * Card with the album title, its image count and a row of up to five thumbnails. Tapping anywhere
 * on the card calls openAlbumDetail.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoAlbumItem(
    modifier: Modifier = Modifier,
    mediaAlbum: PackStickersState,
    loadStickers: ((PackStickersState) -> List<ScannerImageData>)? = null,
    openAlbumDetail: ((PackStickersState) -> Unit)? = null,
) {
    // Remembered without a key, so if this slot is reused for another album the previous images
    // stay visible until the new load replaces them; a failed load leaves them in place.
    val images = remember { mutableStateListOf<ScannerImageData>() }
    // Reruns only when the album id changes, not when other fields of mediaAlbum change.
    LaunchedEffect(mediaAlbum.id) {
        // Any exception thrown by loadStickers is caught and logged instead of propagating out of
        // the effect; with loadStickers null nothing is loaded and the list stays empty.
        runCatching {
            loadStickers?.let {
                val items = it.invoke(mediaAlbum)
                // clear followed by addAll replaces the contents, so a rerun for a new id never
                // appends to the old album's images.
                images.clear()
                images.addAll(items)
            }
        }.onFailure { t -> Logger.e("PhotoAlbumItem", "onFetchData", t) }
    }

    Box(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Box(
            modifier = Modifier
                .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { openAlbumDetail?.invoke(mediaAlbum) }
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${mediaAlbum.title}",
                        modifier = Modifier.padding(end = 4.dp),
                        style = TextStyle(
                            color = Color(0xFF322F37),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(500),
                            letterSpacing = 0.15.sp
                        )
                    )
                    // This is the size of the loaded list, not a separate album total, so it reads
                    // "0 Stickers" until the load finishes or when loadStickers is null.
                    Text(
                        text = "${images.size} Stickers",
                        style = TextStyle(
                            color = Color(0xFF938F99),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    // The weighted spacer takes the remaining width, keeping title and count
                    // packed at the start of the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    // Five equal square slots, each a fifth of the row width after four 9.dp gaps.
                    // With 3 images, slots 0 to 2 show pictures and slots 3 and 4 stay empty but
                    // keep their size. With 8 images, only the first five are shown.
                    repeat(5) { index ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(3.5.dp))
                        ) {
                            // getOrNull returns null for indexes past the list end, so a missing
                            // image leaves the slot blank instead of throwing.
                            val item = images.getOrNull(index)
                            item?.let {
                                GlideImage(
                                    it.uri,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
