package minelist

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.sticker.loader.LocalPackDao
import app.sticker.loader.MineStickerLoader
import com.bratelio.sticker.moudle.main.mine.MineStickerPageType
import com.bratelio.sticker.moudle.main.mine.Refreshable
import com.bratelio.sticker.moudle.main.mine.ResumeRefreshObserver
import com.bratelio.sticker.moudle.main.mine.Sticker
import com.bratelio.sticker.moudle.main.mine.StickerListContent
import com.bratelio.sticker.pojo.OnlineSticker
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import mine.MineRepository

/**
 * The user's stickers of one kind, three to a row: the created ones (online and on the phone,
 * MineStickerLoader), the ones made on this phone (LocalPackDao) or the downloaded ones
 * (MineRepository). Loads again each time the page resumes.
 */
@Composable
fun MineStickerList(type: MineStickerPageType) {
    val activity = LocalContext.current as? FragmentActivity
    val (loaded, stickers) = loadedOnResume(type) { loadStickers(type) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(5.dp),
        content = StickerListContent(
            loaded,
            stickers.value,
            (stickers.value.size + 2) / 3,
            type,
            activity,
            false,
            { _, _ -> },
            "MineSticker",
            0,
            rememberPagerState()
        )
    )
}

/** The page's items, loaded (by load) again each time the page resumes; loaded turns true with the first. */
@Composable
fun <T> loadedOnResume(key: Any, load: suspend () -> List<T>): Pair<State<Boolean>, State<List<T>>> {
    val loaded = remember(key) { mutableStateOf(false) }
    val items = remember(key) { mutableStateOf<List<T>>(emptyList()) }
    val loads = remember { mutableIntStateOf(0) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val observer = ResumeRefreshObserver(object : Refreshable {
            override fun refresh() {
                loads.intValue++
            }
        })
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // As composed: a resume counted before this effect's coroutine runs starts an effect of its own.
    val count = loads.intValue
    LaunchedEffect(key, count) {
        if (count == 0) return@LaunchedEffect
        items.value = load()
        loaded.value = true
    }
    return loaded to items
}

private suspend fun loadStickers(type: MineStickerPageType): List<Sticker> = withContext(Dispatchers.IO) {
    when (type) {
        MineStickerPageType.CREATE ->
            MineStickerLoader.loadMineStickers(null, "onPull", true, false).second.mapNotNull { item ->
                item.onlineSticker?.let { online(it) }
                    ?: item.localSticker?.let { Sticker(it.id, it.generateStickerUri().toString(), true) }
            }
        MineStickerPageType.DIY ->
            LocalPackDao.getLocalStickers().map { Sticker(it.id, it.generateStickerUri().toString(), true) }
        MineStickerPageType.DOWNLOAD ->
            MineRepository.loadDownloadedStickers().firstOrNull().orEmpty().map { online(it) }
    }
}

private fun online(sticker: OnlineSticker) =
    Sticker(sticker.id, sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM).orEmpty())
