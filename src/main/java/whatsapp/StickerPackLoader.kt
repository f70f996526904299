package whatsapp

import app.brand.LocalStickerHelper
import app.brand.PackHelper
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import java.io.File

/** Makes a saved sticker file (in filesDir) into a new local pack, stored through the pack loader. */
object StickerPackLoader {
    fun load(fileName: String?): StickerPack? {
        if (fileName == null) return null
        val sticker = Sticker(fileName, emptyList())
        sticker.size = File(AppContext.get().filesDir, fileName).length()
        val pack = PackHelper.createLocalPack("Gallery", "", false) ?: return null
        pack.stickers = mutableListOf(sticker)
        pack.trayImageFile = LocalStickerHelper.convertWebpToPng(fileName)
        com.bratelio.sticker.pack.StickerPackLoader.updateStickerPack(AppContext.get(), pack) ?: return null
        return pack
    }
}
