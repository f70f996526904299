package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.sticker.StickerApi
import app.login.ContentOpener
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pojo.OnlineSticker
import com.calrolin.uc.UserCenter
import com.stickerstudio.text.R
import image.StickerImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import page.PageContainer
import storage.KeyValueStore
import theme.StickerAppTheme

/** The stickers the user has commented with, as the server lists them for the user. */
@Composable
fun MineCommentStickersPage() {
    MineStickersPage("Commented", "No commented stickers yet") {
        val result = HttpApiHelper.getSuspend(
            "/r/u/users/{userId}/commented/stickers",
            mapOf("limit" to 18),
            mapOf("userId" to UserCenter.getInstance().userId)
        )
        if (result.isSuccess) StickerApi.parseStickerList(result.content).filterIsInstance<OnlineSticker>() else emptyList()
    }
}

/** The stickers the user liked: the ids the sticker page's thumbs-up keeps for the THUMBUP operation. */
@Composable
fun MineLikedStickersPage() {
    MineStickersPage("Liked", "No liked stickers yet") {
        stickersOf(StickerApi.StickerOperation.THUMBUP)
    }
}

/** The stickers the user marked as favourites: the ids kept for the FAVOR operation. */
@Composable
fun MineFavoritesPage() {
    MineStickersPage("Favorites", "No favorite stickers yet", edgeToEdge = true) {
        stickersOf(StickerApi.StickerOperation.FAVOR)
    }
}

/** Reads the operation's id list ("<key>_sticker_ids") and fetches each sticker's info. */
private fun stickersOf(operation: StickerApi.StickerOperation): List<OnlineSticker> {
    val ids = KeyValueStore.getInstance().getStringArray(operation.key + "_sticker_ids")
    return ids.mapNotNull { StickerApi.fetchStickerInfo(it, "Mine", 8000L) }
}

@Composable
private fun MineStickersPage(
    title: String,
    emptyText: String,
    edgeToEdge: Boolean = false,
    load: suspend () -> List<OnlineSticker>
) {
    val context = LocalContext.current
    val stickers = remember { mutableStateListOf<OnlineSticker>() }
    val loaded = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        val list = withContext(Dispatchers.IO) { load() }
        stickers.clear()
        stickers.addAll(list)
        loaded.value = true
    }
    StickerAppTheme {
        PageContainer(withNavigationBar = edgeToEdge) {
            Column(modifier = Modifier.fillMaxSize()) {
                BackTitleRow(title, Modifier.fillMaxWidth())
                if (loaded.value && stickers.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(text = emptyText, color = Color(0xFF999999), fontSize = 16.sp)
                    }
                } else {
                    LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                        items(stickers) { sticker ->
                            StickerImage(
                                url = sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                                modifier = Modifier
                                    .aspectRatio(1f)
                                    .padding(8.dp)
                                    .background(Color(0xFFF5F5F5))
                                    .clickable {
                                        ContentOpener.openStickerAsync(
                                            context, sticker.id, sticker.templateId, null, false, "Mine", null,
                                            sticker.isHD, sticker.anim, null, null
                                        )
                                    }
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The mine pages' back row: the title after a back arrow; the whole padded row finishes the activity. */
@Composable
fun BackTitleRow(title: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    Row(
        modifier = modifier
            .clickable { (context as? Activity)?.finish() }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.thin_back),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Box(modifier = Modifier.width(7.dp))
        Text(text = title, color = Color(0xFF333333), fontSize = 18.sp)
    }
}
