package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.calrolin.uc.UserCenter
import core.AppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The stickers picked on MakePackActivity's select sheet, made into a pack on request. */
class StickerSelectViewModel : ViewModel() {
    private var stickers: List<Sticker> = emptyList()
    private var searchEnabled = false

    fun setStickers(selected: List<Sticker>) {
        stickers = selected
    }

    /** Whether the pack may be found by search; sent with the made-pack event. */
    fun setSearchEnabled(enabled: Boolean) {
        searchEnabled = enabled
    }

    /**
     * Makes a pack named name of the picked sticker files (in filesDir) and stores it; emits the
     * pack, or null when nothing was picked or it could not be stored.
     */
    fun loadPack(name: String): Flow<StickerPack?> = flow {
        val dir = AppContext.get().filesDir
        val picked = stickers.map { Sticker(it.imageFileName, listOf()).apply { size = File(dir, it.imageFileName).length() } }
        if (picked.isEmpty()) {
            emit(null)
            return@flow
        }
        val first = picked.first().imageFileName
        // Made as the app's local packs are (PackHelper.createLocalPack also keeps it in download_packs and
        // LocalPackDao, which the mine tab's created packs list), then given the picked stickers, as PackCreator does.
        val pack = PackHelper.createLocalPack(name, UserCenter.getInstance().publisherName, BitmapUtils.isAnimated(File(dir, first)))
        if (pack == null) {
            emit(null)
            return@flow
        }
        pack.stickers = picked
        pack.trayImageFile = LocalStickerHelper.convertWebpToPng(first)
        emit(if (StickerPackLoader.updateStickerPack(AppContext.get(), pack) != null) pack else null)
    }.flowOn(Dispatchers.IO)

    fun logEvent(context: Context, pack: StickerPack, portal: String) {
        EventTracker.sendMap(
            "MakePack_Pack_Made",
            mapOf("portal" to portal, "count" to pack.stickers.size.toString(), "search" to searchEnabled.toString())
        )
    }
}
