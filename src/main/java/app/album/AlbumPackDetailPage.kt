package app.album

import ads.config.AdPlacements
import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ad.viewmodel.AdViewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * One album of the device's pictures as a pack: its pictures three to a row, a tap opening them in
 * the preview sheet (which adds the shown one to WhatsApp), then the related online packs.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun AlbumPackDetailPage(packId: String, viewModel: AlbumPack = viewModel()) {
    val activity = LocalContext.current as? Activity
    val images by viewModel.localImages.collectAsState()
    val packs by viewModel.relatedPacks.collectAsState()
    val adViewModel = remember { AdViewModel(AdPlacements.getAdInfo("spb1")) }
    var preview by remember { mutableStateOf(false) }
    LaunchedEffect(packId) {
        viewModel.loadImages(packId)
        viewModel.loadRelatedPacks()
    }
    Scaffold(topBar = {
        TopAppBar(
            title = AlbumPackDetailComposables.getEmptyTitle(),
            navigationIcon = { IconButton(onClick = { activity?.finish() }, content = AlbumPackDetailComposables.getBackIcon()) }
        )
    }) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize()) {
            items(images.chunked(3)) { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    row.forEach { image ->
                        GlideImage(
                            model = image.uri,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.weight(1f).aspectRatio(1f).clickable {
                                viewModel.selectedIndex = images.indexOf(image)
                                preview = true
                            }
                        )
                    }
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
            item(content = AlbumPackDetailComposables.getTopSpacer())
            item(content = AlbumPackDetailComposables.getSectionTitle())
            items(packs) { pack ->
                Text(text = pack.name ?: "", modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
            }
            item(content = AlbumPackDetailComposables.getBottomSpacer())
        }
    }
    if (preview) {
        val pagerState = rememberPagerState(initialPage = viewModel.selectedIndex.coerceAtLeast(0)) { images.size }
        ModalBottomSheet(onDismissRequest = { preview = false }) {
            PhotoPreviewContent(images, pagerState, adViewModel, rememberLazyListState(), onClick = { preview = false })
        }
    }
}
