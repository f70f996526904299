package minelist

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.brand.PackHelper
import app.sticker.loader.MineStickerLoader
import com.bratelio.sticker.moudle.main.mine.TalraRoList
import com.bratelio.sticker.moudle.main.mine.TalraRoType
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.StringUtils
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The user's packs of one kind: the created ones on the phone (MineStickerLoader), with the
 * create-pack button, or the downloaded ones (PackHelper, less the box packs, as the mine tab's
 * list has them). Loads again each time the page resumes.
 */
@Composable
fun MinePackList(type: TalraRoType) {
    val context = LocalContext.current
    val (loaded, packs) = loadedOnResume(type) { loadPacks(type) }
    val selectedPack = remember { mutableStateOf<OnlineStickerPack?>(null) }
    TalraRoList(
        loaded,
        type == TalraRoType.CREATE,
        type,
        packs,
        { MakePackActivity.launch(context, "MinePacks") },
        selectedPack,
        context as? Activity,
        0,
        rememberPagerState()
    )
}

private suspend fun loadPacks(type: TalraRoType): List<StickerPack> = withContext(Dispatchers.IO) {
    when (type) {
        TalraRoType.CREATE ->
            MineStickerLoader.loadMinePacks(null, "onPull", true, false).second.mapNotNull { it.localPack?.stickerPack }
        TalraRoType.DOWNLOAD ->
            runCatching {
                PackHelper.loadDownloadedPacks(true, false).filterNot { StringUtils.startsWith(it.identifier, "box_") }
            }.getOrNull().orEmpty()
    }
}
