/*
 * Shows a full-size preview of gallery photos and turns the chosen photo into a WhatsApp sticker
 * pack. PhotoPreviewContent keeps a square HorizontalPager and a LazyRow of thumbnails in step.
 * When the pager settles on a page, the row scrolls to that page. Tapping a thumbnail scrolls the
 * pager. StickerRowItem draws a border on the thumbnail whose index equals the settled page. The
 * add button passes that page to addStickerPack, which writes a 512 by 512 image file on the IO
 * dispatcher, then loads and exports a pack and reports the result with toasts.
 */
package app.album

import app.ad.viewmodel.AdViewModel
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import banner.BannerAd
import core.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.ToastUtils
import export.WhatsAppExporter
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingDialogs
import app.sticker.helper.PackDownloadHub
import whatsapp.StickerPackLoader
import app.brand.WhitelistCheck

/**
 * The caller owns pagerState and rowListState. Index i in dataList is both page i and thumbnail i.
 * onClick is forwarded to the toolbar's back button.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoPreviewContent(
    dataList: List<GalleryPhotoData>,
    pagerState: PagerState,
    bannerAdViewModel: AdViewModel,
    rowListState: LazyListState,
    onClick: (() -> Unit)? = null
) {
    // This scope belongs to the composition and drives both thumbnail taps and the export
    // coroutine, so leaving the composition cancels an export that is still running.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current as? FragmentActivity

    val screenHeight = LocalConfiguration.current.screenHeightDp
    // 观察HorizontalPager的页码，滚动RowList到对应位置
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { settledPage ->
                rowListState.animateScrollToItem(settledPage)
            }
    }

    // The box takes 90% of the available height and stays clear of the navigation bar.
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 1.dp)
            .fillMaxHeight(0.9f)
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            Toolbar(onClick = { onClick?.invoke() })
            // The pager, banner, button and thumbnail row scroll together when they are taller
            // than the box.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                ) {
                    // getOrNull returns null for a page past the end of dataList, so GlideImage
                    // gets a null model there instead of an exception.
                    HorizontalPager(
                        state = pagerState
                    ) { page ->
                        GlideImage(
                            model = dataList.getOrNull(page)?.uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                BannerAd(Modifier, "spb1", bannerAdViewModel, ignoreLoading = true)
                Box(
                    modifier = Modifier
                        .padding(15.dp, 10.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colorResource(id = R.color.colorPrimary))
                        .clickable {
                            // Passes the settled page, not the current one, so a tap during a
                            // swipe exports the page the pager last rested on.
                            addStickerPack(dataList, pagerState, scope, context)
                        }
                ) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.Center),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_whatsapp_color),
                            contentDescription = null,
                            modifier = Modifier.padding(end = 8.dp).width(18.dp).height(18.dp),
                            contentScale = ContentScale.Fit
                        )
                        Text(
                            text = "Add to WhatsApp",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            ),
                        )
                    }
                }
                LazyRow(
                    state = rowListState,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
                ) {
                    // A tap animates the pager to this index. Once it settles, the LaunchedEffect
                    // above scrolls the row to the same thumbnail.
                    itemsIndexed(dataList) { index, item ->
                        Box(
                            modifier = Modifier
                                .size(100.dp)
                                .padding(4.dp)
                                .clickable {
                                    scope.launch {
                                        pagerState.animateScrollToPage(index)
                                    }
                                }
                        ) {
                            //sticker item
                            StickerRowItem(Modifier.fillMaxSize(), item.uri, pagerState.settledPage, index)
                        }
                    }
                }
            }
        }
    }
}

private fun addStickerPack(
    dataList: List<GalleryPhotoData>,
    pagerState: PagerState,
    scope: CoroutineScope,
    context: FragmentActivity?
) {
    // An empty list or an out-of-range page returns before any loading dialog is shown.
    val photoData = dataList.getOrNull(pagerState.settledPage) ?: return
    scope.launch {
        // The dialog is shown on the scope's own dispatcher. Only the image work below moves to
        // IO.
        LoadingDialogs.show(context)
        // Glide's get() blocks until the bitmap is ready, so this must run off the UI thread. Any
        // exception from loading, compressing or writing is caught, and result becomes null.
        val result = withContext(Dispatchers.IO) {
            runCatching {
                // centerCrop with submit(512, 512) yields a square. For example, a 1024x768 photo
                // is scaled to about 683x512, and the middle 512 columns are kept.
                val bitmap = Glide.with(AppContext.get())
                    .asBitmap()
                    .load(photoData.uri)
                    .centerCrop()
                    .submit(512, 512)
                    .get()

                // use closes the stream after the bytes have been copied out with toByteArray.
                ByteArrayOutputStream().use { stream ->
                    BitmapUtils.compress(bitmap, stream, 100f)
                    val imgData = stream.toByteArray()

                    // The name comes from the MD5 of the compressed bytes. Identical output
                    // therefore always maps to the same file, which is overwritten rather than
                    // duplicated.
                    val fileName = "sticker_gallery_${imgData.md5Hex()}"
                    val file = File(AppContext.get().filesDir, "$fileName.webp")

                    file.writeBytes(imgData)
                    // The block yields only the bare file name, such as sticker_gallery_ followed
                    // by 32 hex chars and .webp, not a path. StickerPackLoader.load receives this
                    // name.
                    file.name
                }
            }.getOrNull()
        }

        // Runs back on the scope's dispatcher. Any exception here, including a null result below,
        // ends in the onFailure toast.
        kotlin.runCatching {
            // The dialog is dismissed before the pack is loaded, so it is not kept up during the
            // export.
            LoadingDialogs.dismiss(context, 5000)
            // If load returns null, the !! throws, and onFailure shows stickers_wrong.
            val pack = StickerPackLoader.load(result)!!
            // Export runs only when the pack identifier is not whitelisted. Otherwise the same
            // stickers_replaced toast appears and nothing is exported.
            if (!WhitelistCheck.isWhitelisted(AppContext.get(), pack.identifier)) {
                // Of the listener callbacks, only onSuccess gives feedback. Errors and
                // cancellation reported here show nothing, because stickers_wrong comes only from
                // exceptions thrown inside this block.
                WhatsAppExporter.export(context, pack,
                    object : PackDownloadHub.Listener() {
                        override fun onStart() {}

                        override fun onSuccess() {
                            ToastUtils.show(
                                AppContext.get(),
                                R.string.stickers_replaced
                            )
                        }

                        override fun onProgress(progress: Long, total: Long) {}

                        override fun onError(errorCode: Int, errorMessage: String) {}

                        override fun onCancel() {}

                        override fun onComplete() {}
                    }
                )
            } else {
                ToastUtils.show(
                    AppContext.get(),
                    R.string.stickers_replaced
                )
            }
        }.onFailure {
            // Covers every failure of the block, including a null file name passed on from the IO
            // step.
            ToastUtils.show(AppContext.get(), R.string.stickers_wrong)
        }
    }

}

/**
 * Shows a centred title and an end-aligned back icon. The button calls onClick and does nothing
 * when onClick is null.
 */
@Composable
private fun Toolbar(onClick: (() -> Unit)? = null) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F2))
            .height(40.dp)
    ) {
        Text(
            text = stringResource(id = R.string.preview),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        TextButton(
            onClick = {
                onClick?.invoke()
            },
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Image(
                painter = painterResource(id = R.drawable.back),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

/**
 * The border depends on selectedPage == index. Because callers pass settledPage, the highlight
 * moves only after the pager comes to rest, not during a drag.
 */
@Composable
@OptIn(ExperimentalGlideComposeApi::class)
private fun StickerRowItem(
    modifier: Modifier = Modifier,
    uri: Uri,
    selectedPage: Int,
    index: Int,
) {
    // Converts 6dp to pixels for the current density. For example, at density 2 the stroke is 12px
    // wide.
    val borderWidth = with(LocalDensity.current) { 6.dp.toPx() }
    val borderColor = colorResource(id = R.color.colorPrimary)
    Surface(
        modifier = modifier.fillMaxSize(),
        shape = RectangleShape
    ) {
        GlideImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // Drawing the content first makes the border lines paint over the image rather
                    // than under it.
                    drawContent()
                    // 选中时绘制边框
                    if (selectedPage == index) {
                        drawLine(borderColor, Offset(0f, 0f), Offset(size.width, 0f), borderWidth)
                        drawLine(borderColor, Offset(size.width, 0f), Offset(size.width, size.width), borderWidth)
                        drawLine(borderColor, Offset(0f, 0f), Offset(0f, size.height), borderWidth)
                        drawLine(borderColor, Offset(0f, size.height), Offset(size.height, size.height), borderWidth)
                    }
                },
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * An MD5 digest is 16 bytes, which becomes a 32-character lowercase hex string.
 */
private fun ByteArray.md5Hex() = MessageDigest
        .getInstance("MD5")
        .digest(this)
        .bytesToHex()

/**
 * Concatenates each byte's two-character form with no separator, in the digest's byte order.
 */
private fun ByteArray.bytesToHex(): String {
        return this.joinToString("") { byteToHex(it) }
}

/**
 * %02x on a Byte formats it as an unsigned 8-bit value. So -1 gives "ff" and 10 gives "0a", always
 * two characters.
 */
private fun byteToHex(byte: Byte): CharSequence {
        return String.format("%02x", byte)
}
