package bookmarkdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import api.sticker.BookmarkRepository
import app.listener.ListListener
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The bookmark [id]'s page: a back button and the bookmark's name over its stickers, three to a
 * row, as BookmarkRepository serves them.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun BookmarkDetailScreen(id: String, onBackClick: () -> Unit) {
    var bookmark by remember { mutableStateOf<OnlineBookmark?>(null) }
    var stickers by remember { mutableStateOf<List<OnlineSticker>>(emptyList()) }
    LaunchedEffect(id) {
        bookmark = BookmarkRepository.fetchBookmarkRemote(id)
        stickers = suspendCancellableCoroutine { cont ->
            BookmarkRepository.loadBookmarkStickers(
                "BookmarkDetail$id", "FirstIn", true, true, id, object : ListListener<OnlineSticker> {
                    override fun onResult(resetPage: Boolean, hasMore: Boolean, data: List<OnlineSticker>?) {
                        if (cont.isActive) cont.resume(data ?: emptyList())
                    }

                    override fun onError(data: List<OnlineSticker>?, msg: String?) {
                        if (cont.isActive) cont.resume(emptyList())
                    }

                    override fun onUpdate(data: List<OnlineSticker>?) {
                    }
                })
        }
    }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
            Text(bookmark?.name ?: "")
        }
        LazyVerticalGrid(columns = GridCells.Fixed(3)) {
            items(stickers) { sticker ->
                GlideImage(
                    model = sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE),
                    contentDescription = null,
                    modifier = Modifier.padding(3.dp).aspectRatio(1f)
                )
            }
        }
    }
}
