/*
 * Builds the list of local stickers by merging the asset sticker names, minus any listed in
 * StickerConfig.TEST_STICKER, with the ids from LocalPackDao given a ".webp" suffix. It then maps
 * each name to a file in the app's files directory, tests whether that file is animated, and drops
 * entries by animation state and by an exclusion list. All of this runs on Dispatchers.IO.
 */
package app.media

import android.net.Uri
import app.brand.LocalStickerHelper
import core.AppContext
import app.core.StickerConfig
import app.sticker.loader.LocalPackDao
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class LocalStickerRepository() {

    suspend fun loadLocalStickers(
        filterByAnim: Boolean,
        anim: Boolean,
        excluded: List<String>,
    ):
    List<LocalStickerEntity> = withContext(Dispatchers.IO) {
        val inAssetsAll = LocalStickerHelper.getLocalStickers()
        val inAssets =
            inAssetsAll.filter { !StickerConfig.TEST_STICKER.contains(it) }
        val inDbAll = LocalPackDao.getMineLocalStickers().map { it.id + ".webp" }
        // The union keeps first-seen order and drops duplicates, so ["a.webp"] union
        // ["a.webp","b.webp"] gives ["a.webp","b.webp"].
        val all = inAssets.union(inDbAll).toList()
        val stickers = mutableListOf<LocalStickerEntity>()
        all.forEach {
            val file = File(AppContext.getContext().filesDir, it)
            val isAnim = BitmapUtils.isAnimated(file)
            // Only when filterByAnim is true does anim matter; then a sticker is kept only if its
            // animation flag equals anim.
            if (filterByAnim) {
                if (anim != isAnim) {
                    return@forEach
                }
            }
            // The last path segment is the file name here, so excluded must hold names such as
            // "b.webp", not full paths.
            if (excluded.contains(Uri.fromFile(file).pathSegments.last())) return@forEach
            stickers.add(LocalStickerEntity(Uri.fromFile(file), it, isAnim))
        }
        return@withContext stickers.toList()
    }

}
