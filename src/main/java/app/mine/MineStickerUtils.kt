/*
 * Checks whether a sticker is on disk by turning its uri into a file and then looking for a second
 * file that LocalFileHelper.resolveStickerFile resolves from that file and a name built from the
 * uri, then records the answer on the sticker.
 */
package app.mine

import app.brand.LocalStickerHelper
import logging.Logger
import app.sticker.helper.LocalFileHelper
import com.bratelio.sticker.utils.UriUtils
import com.bratelio.sticker.moudle.detail.SimpleSticker
import java.io.File

object MineStickerUtils {

    @JvmStatic
    fun isDownloaded(mineLocalSticker: SimpleSticker): Boolean {
        val file = UriUtils.toFile(mineLocalSticker.uri)
        Logger.d("MineStickerU", "downloadMineLocalSticker path = ${mineLocalSticker.uri} exist = ${file.exists()}")
        // A missing source file returns false early and leaves the sticker's isDownloaded flag as
        // it was.
        if (!file.exists()) {
            return false
        }
        val localStickerWAStickerDir: File? =
            LocalFileHelper.resolveStickerFile(file, LocalStickerHelper.toFileName(mineLocalSticker.uri.toString()))
        // A null result from the resolver counts as not downloaded.
        val downloaded = localStickerWAStickerDir?.exists() ?: (false)
        mineLocalSticker.isDownloaded = downloaded
        return downloaded
    }
}
