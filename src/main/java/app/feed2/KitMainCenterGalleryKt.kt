/*
 * Draws the gallery tab as a three-column grid of images with full-width ad rows mixed in, or a
 * permission prompt when gallery access is denied. KitMainCenterGalleryPage waits for the first
 * ON_RESUME and then collects the view model's permission flow and paging flow. An image tap goes
 * through PageChangeAdHelper.interstitialSlot.showOrRun before the uri is handed to
 * galleryPickCoroutine, and a TakePhoto tile opens the camera. AdItem inflates a view binding for
 * each ad row, starts its load once through AdLoadCallback, and redraws when that callback flips
 * its state. GalleryPermissionBlack is the prompt, and its button logs the click and calls
 * onAllow.
 */
package app.feed2

import ads.AdInfo
import ads.manager.AdManager
import adutil.AdRenderer
import analytics.EventTracker
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import com.bratelio.sticker.R
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.dratetia.textsticker.databinding.ItemAnimateAdBinding
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.utils.extensions.noRippleClickable
import app.feed.FeedAdItem
import gallery.throttleClickable
import app.brand.PageChangeAdHelper
import app.brand.PermissionChecker
import kotlinx.coroutines.launch
import permission.PermissionResult
import permission.PermissionType

/**
 * Both tap paths need fragment. Without it, an image tap only logs its first event and the camera
 * tile only logs its click.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun KitMainCenterGalleryPage(
    fragment: KitMainGalleryFragment? = null,
    permissionRequest: (String, Boolean) -> Unit,
    viewModel: KitMainGalleryViewModel,
    modifier: Modifier = Modifier,
    onImageClick: ((ScannerImageData) -> Unit)? = null
) {
    // the page works on the view model of the composition owner, not on the parameter
    val galleryViewModel: KitMainGalleryViewModel = viewModel()
    // Once set, this stays true because the observer never resets it, so a later pause does not
    // blank the page again.
    var resumed by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner gets a fresh observer and the old observer is removed in
    // onDispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && !resumed) {
                resumed = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // nothing is shown until the host has been resumed once
    if (!resumed) {
        // Takes the full space while waiting and returns before any flow is collected or the load
        // is started.
        Spacer(modifier = Modifier.fillMaxSize())
        return
    }
    val context = LocalContext.current
    // The bottom inset is converted from pixels to dp so it can be added to the grid's bottom
    // padding.
    val navigationBarHeight = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // Until the flow emits, this GALLERY result with false decides whether the grid or the prompt
    // is shown.
    val permissionState = galleryViewModel.permissionFlow.collectAsState(PermissionResult(PermissionType.GALLERY, false))
    // Keyed on Unit, so loadGallery runs once each time this code enters composition past the
    // resume gate, not on every recomposition.
    LaunchedEffect(Unit) {
        galleryViewModel.loadGallery()
    }
    if (!permissionState.value.isDenied) {
        // Collected only in the non-denied branch, so the pages stop being collected when the
        // branch leaves composition.
        val galleryItems = galleryViewModel.pagingFlow.collectAsLazyPagingItems()
        var isRefreshing by remember { mutableStateOf(false) }
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        // Recomputed each time the refresh state object changes; it is true only while that
        // refresh is Loading.
        LaunchedEffect(galleryItems.loadState.refresh) {
            isRefreshing = galleryItems.loadState.refresh is LoadState.Loading
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier.fillMaxSize().nestedScroll(nestedScrollConnection),
            contentPadding = PaddingValues(top = 20.dp - 4.dp, bottom = 88.dp + navigationBarHeight),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Ad rows (viewType 1) span all three columns and every other row takes one cell. The
            // same test picks the content type so that ad and image compositions are reused
            // separately.
            items(
                count = galleryItems.itemCount,
                key = galleryItems.itemKey { it.hashCode().toString() },
                span = { index ->
                    if (galleryItems[index]?.viewType == 1) GridItemSpan(3) else GridItemSpan(1)
                },
                contentType = galleryItems.itemContentType { item ->
                    if (item.viewType == 1) "AD" else "galleryImage"
                }
            ) { index ->
                val item = galleryItems[index]
                // Only viewType 0 with a non-null image draws a cell. A null item or any other
                // viewType goes to AdItem, which draws nothing for null, and viewType 0 with a
                // null image draws nothing.
                if (item != null && item.viewType == 0) {
                    val image = item.item as ScannerImageData?
                    if (image != null) {
                        Row(modifier = Modifier.fillMaxSize()) {
                            // the outer gaps depend on the column the image lands in
                            val startPadding = if (item.position?.rem(3) == 0) {
                                20.dp
                            } else if (item.position?.rem(3) == 1) {
                                12.dp
                            } else if (item.position?.rem(3) == 2) {
                                4.dp
                            } else {
                                0.dp
                            }
                            val endPadding = if (item.position?.rem(3) == 0) {
                                4.dp
                            } else if (item.position?.rem(3) == 1) {
                                12.dp
                            } else if (item.position?.rem(3) == 2) {
                                20.dp
                            } else {
                                0.dp
                            }
                            // weight plus aspectRatio(1f) makes each card a square as wide as the
                            // cell minus its padding.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = startPadding, end = endPadding)
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .throttleClickable(true, {
                                        // Without the activity instance the tap does nothing at
                                        // all, not even the click event.
                                        val activity = MainActivity.getInstance()
                                        if (activity != null) {
                                            EventTracker.logEvent("Main_Make_Item_Click", mapOf("portal" to "NGallery"))
                                            if (fragment != null) {
                                                EventTracker.logEvent("NGallery_Cut_Open", mapOf("portal" to "GalleryTab"))
                                                // onImageClick and the editor launch both run only
                                                // inside the showOrRun callback, so both wait for
                                                // it.
                                                PageChangeAdHelper.interstitialSlot.showOrRun {
                                                    onImageClick?.invoke(image)
                                                    val uri = image.uri
                                                    // galleryPickCoroutine suspends, so it is launched
                                                    // in the lifecycle owner's scope and is cancelled if
                                                    // that lifecycle is destroyed.
                                                    lifecycleOwner.lifecycleScope.launch {
                                                        galleryPickCoroutine(uri, context, activity, fragment)
                                                    }
                                                }
                                            }
                                        }
                                    })
                            ) {
                                // The camera entry is recognised by an empty uri together with the
                                // TakePhoto path, and it shows a camera tile instead of a
                                // thumbnail.
                                if (image.uri == Uri.EMPTY && image.path == "TakePhoto") {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(4.dp)
                                            .clickable {
                                                EventTracker.log("Main_MakeList_Camera_Click")
                                                if (fragment != null) {
                                                    val fragmentContext = fragment.context
                                                    if (fragmentContext != null) {
                                                        // Requests the camera permission only when it was
                                                        // asked for before and is not yet granted (0 is
                                                        // PERMISSION_GRANTED). In every other case,
                                                        // including the very first time, it calls
                                                        // launchCamera directly.
                                                        if (PermissionChecker.hasRequestedPermission("android.permission.CAMERA")
                                                            && ContextCompat.checkSelfPermission(fragmentContext, "android.permission.CAMERA") != 0
                                                        ) {
                                                            // 20001 is the request code that
                                                            // galleryPickCoroutine compares with
                                                            // CropSourceTracker.lastRequestCode to label the
                                                            // crop source as camera.
                                                            fragment.requestPermissions(arrayOf("android.permission.CAMERA"), 20001)
                                                        } else {
                                                            fragment.launchCamera()
                                                        }
                                                    }
                                                }
                                            }
                                    ) {
                                        // The background fills the tile and the icon is drawn
                                        // centred on top of it.
                                        Image(
                                            painter = painterResource(id = R.drawable.kit_camera_bg),
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize()
                                        )
                                        Image(
                                            painter = painterResource(id = R.drawable.kit_camera_icon),
                                            contentDescription = null,
                                            modifier = Modifier.align(Alignment.Center)
                                        )
                                    }
                                } else {
                                    Box(modifier = Modifier.fillMaxSize()) {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(Color(0xFFF7F7F7), RoundedCornerShape(8.dp))
                                        )
                                        // Glide receives the uri as a string and shows the
                                        // placeholder colour while the image loads.
                                        GlideImage(
                                            model = image.uri.toString(),
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop,
                                            loading = placeholder(R.color.kit_gallery_placeholder)
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Also reached with a null item, which AdItem skips.
                    AdItem(item, context)
                }
            }
        }
    } else {
        Column(modifier = Modifier.fillMaxWidth()) {
            Spacer(modifier = Modifier.height(24.dp))
            // The button in the prompt asks the host for gallery permission with the key
            // Maker_Gallery_Allow and false.
            GalleryPermissionBlack(
                modifier = modifier,
                portal = "Make",
                onAllow = { permissionRequest("Maker_Gallery_Allow", false) }
            )
            Spacer(modifier = Modifier.height(60.dp))
        }
    }
}

@Composable
fun AdItem(item: FeedItem?, context: Context) {
    // This is the Boolean that AdLoadCallback flips after a successful load, which makes the
    // update block run again.
    val adRefresh = remember { mutableStateOf(true) }
    if (item != null) {
        // An ad row must carry a FeedAdItem whose adInfo is an AdInfo, or these casts throw.
        val adItem = item.item as FeedAdItem
        val pid = (adItem.adInfo as AdInfo).pid
        // The binding is inflated once, and update runs on first composition and again whenever a
        // state read inside it changes.
        AndroidViewBinding(
            factory = ItemAnimateAdBinding::inflate,
            modifier = Modifier.fillMaxWidth(),
            update = {
                // Reading the state here reruns this block whenever the callback toggles it.
                adRefresh.value
                if (adItem.isAdLoaded) {
                    // Loaded case: each update pass clears adView before rendering a freshly
                    // inflated kit_gallery_ad layout, so rendered views do not stack up.
                    adPlaceholder.visibility = View.GONE
                    adView.visibility = View.VISIBLE
                    val adLayout = View.inflate(context, R.layout.kit_gallery_ad, null)
                    adView.removeAllViews()
                    AdRenderer.render(context, adView, adLayout, adItem.adWrapper, pid)
                    container.requestLayout()
                    adItem.isAdLoaded
                } else if (adItem.isLoading) {
                    // Loading case: the placeholder stays visible and adView stays empty until the
                    // callback flips the state.
                    adPlaceholder.visibility = View.VISIBLE
                    adView.removeAllViews()
                } else {
                    // Neither loaded nor loading: the item is marked before the request starts,
                    // and then the load begins with a callback bound to this row's pid and state.
                    adItem.markLoading()
                    adPlaceholder.visibility = View.VISIBLE
                    adView.removeAllViews()
                    // pid must be non-null here. On failure the callback only sets ad_retry and
                    // never touches adRefresh, so a failure does not rerun this block.
                    val callback = AdLoadCallback(pid!!, adItem, adRefresh)
                    AdManager.getInstance().load(adItem.adInfo as AdInfo, callback)
                }
            }
        )
    }
}

@Composable
fun GalleryPermissionBlack(modifier: Modifier = Modifier, portal: String = "Make", onAllow: (() -> Unit)? = null) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.kit_gallery_permission),
                contentDescription = null,
                modifier = Modifier
                    .width(126.dp)
                    .height(80.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.kit_gallery_permission_title),
                style = TextStyle(
                    color = Color(0xFF605D66),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.kit_title_font))
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(id = R.string.kit_gallery_permission_desc),
                modifier = Modifier.padding(horizontal = 20.dp),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.kit_body_font)),
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The 100 dp corner radius is more than half of the 38 dp height, so both ends of the
            // outline are fully rounded.
            Box(
                modifier = Modifier
                    .border(1.dp, colorResource(id = R.color.browse_accent), RoundedCornerShape(100.dp))
                    .width(182.dp)
                    .height(38.dp)
                    .noRippleClickable {
                        // The click is logged before onAllow runs, and it is logged even when
                        // onAllow is null.
                        EventTracker.logEvent("Gallery_Permission_Allow_Click", mapOf("portal" to portal))
                        onAllow?.invoke()
                    }
            ) {
                Text(
                    text = stringResource(id = R.string.kit_gallery_allow),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = R.color.browse_accent),
                    fontFamily = FontFamily(Font(R.font.kit_button_font))
                )
            }
        }
    }
}
