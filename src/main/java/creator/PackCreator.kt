package creator

import api.sticker.StickerApi
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.calrolin.uc.UserCenter
import core.AppContext
import download.StickerDownloader
import java.io.File

/** Makes a local sticker pack from favourite stickers. */
object PackCreator {

    /**
     * Builds and saves a local pack named [name] from the sticker ids [ids] (at most 30), fetching
     * each one into the files folder when it is not there yet; null below 3 stickers.
     */
    suspend fun create(name: String, ids: List<String>): StickerPack? {
        val dir = AppContext.getContext().filesDir
        val stickers = ArrayList<Sticker>()
        for (id in ids.take(30)) {
            val file = File(dir, "$id.webp")
            if (!file.exists()) {
                val online = StickerApi.fetchStickerInfo(id, "Bookmark", 8000L) ?: continue
                if (!StickerDownloader.download(id, online.original)) continue
            }
            val sticker = Sticker(file.name, emptyList())
            sticker.size = file.length()
            stickers.add(sticker)
        }
        if (stickers.size < 3) return null
        val first = File(dir, stickers[0].imageFileName)
        val pack = PackHelper.createLocalPack(name, UserCenter.getInstance().currentUser?.name ?: "", BitmapUtils.isAnimated(first))
        pack.stickers = stickers
        pack.trayImageFile = LocalStickerHelper.convertWebpToPng(first.absolutePath)
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
        return pack
    }
}
