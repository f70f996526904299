/*
 * Resolves an identifier through AppContext.findPack into an online pack and a local pack. For an
 * online result, the local copy is loaded by its identifier. For a local result, stickers whose
 * imageFileName is "empty" are removed, and a pack whose "from" extra is "wa" is passed to
 * exportPackForWhatsApp. Any non-null local pack then gets its publisher replaced by the name from
 * PackRepository.getUserInfo.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker.helper.PackRepository
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.StringUtils
import core.AppContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadPack(
    identifier: String,
    viewModel: PackDetailViewModel
): Pair<OnlineStickerPack?, StickerPack?> {
    var onlinePack: OnlineStickerPack? = null
    var localPack: StickerPack? = null
    // Any other result, including null, leaves both values null, and the function returns
    // Pair(null, null).
    when (val pack = AppContext.findPack(identifier)) {
        is OnlineStickerPack -> {
            onlinePack = pack
            localPack = StickerPackLoader.getStickerPack(AppContext.getContext(), pack.identifier)
        }
        is StickerPack -> {
            localPack = pack
            localPack.stickers.removeAll { StringUtils.isEqual(it.imageFileName, "empty") }
            val from = localPack.extras.getExtra("from", "local")
            if (from == "wa") {
                viewModel.exportPackForWhatsApp(localPack)
            }
        }
    }
    localPack?.apply {
        publisher = PackRepository.getUserInfo(this.identifier, publisher).name
    }
    return Pair(onlinePack, localPack)
}
