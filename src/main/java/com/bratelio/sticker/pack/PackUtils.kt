/*
 * Decides whether a locally stored sticker pack is sent to the server. updatePack runs on the IO
 * dispatcher: it reloads the pack, strips stickers matched by isPresetSticker and requires at
 * least three to remain. It then exports the pack if the server returns info for it. Otherwise it
 * publishes the pack, but only when the identifier is in the stored created-pack set and
 * countNonBundledStickers reports at least three.
 */
package com.bratelio.sticker.pack

import core.AppContext
import storage.KeyValueStore
import logging.Logger
import api.sticker.PackApi
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import app.brand.PackHelper
import app.sticker.helper.DownloadManagerHolder
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Counts the stickers of the pack that are not preset placeholders.
fun StickerPack.countNonBundledStickers(): Int {
    val stickers = this.stickers
    return stickers.orEmpty().filter { sticker ->
        val p = if (isAnimatedStickerPack) {
            !PackHelper.ANIM_EMPTY_STICKERS.contains(sticker.imageFileName) &&
                    !TextUtils.equals("brand_preset_hd.webp", sticker.imageFileName)
        } else {
            !PackHelper.EMPTY_STICKERS.contains(sticker.imageFileName)
        }
        return@filter p
    }.size
}

// Reloads the local pack without preset stickers and either exports it or publishes a newly created one.
fun updatePack(
    selectedPack: StickerPack, fragmentActivity: FragmentActivity, portal: String
) {
    MainScope().launch(Dispatchers.IO) {
        val pack = StickerPackLoader.getStickerPack(AppContext.getContext(), selectedPack.identifier)
        Logger.debug("PackUtils", "updatePack: local pack ${pack.stickers}")
        pack.stickers.removeAll { isPresetSticker(it) }
        Logger.debug("PackUtils", "updatePack: local pack remove ${pack.stickers}")
        // For example, a reloaded pack of 5 stickers with 3 presets keeps 2 and stops here, before
        // any server call.
        if (pack.stickers.size < 3) {
            return@launch
        }
        val serverPack = PackApi.loadPackInfo(pack.identifier, portal, 2000)
        if (serverPack != null) {
            PackApi.exportPackZip(pack, portal)
        } else {
            val createdNewPackSet =
                KeyValueStore.getInstance().getArray("key_created_new_pack_set")
            if (createdNewPackSet.contains(pack.identifier)) {
                if (pack.countNonBundledStickers() >= 3) {
                    Logger.debug("PackUtils", "updatePack: begin publish pack")
                    // Publishing needs the activity, so it is launched on the main dispatcher as a
                    // child of this coroutine.
                    launch(Dispatchers.Main) {
                        DownloadManagerHolder.getInstance().getDownloadManager()
                            .publishPack(fragmentActivity, pack, false, false, portal)
                    }
                }
            }
        }
    }
}

private fun isPresetSticker(sticker: Sticker): Boolean {
    val filter1 =
        PackHelper.EMPTY_STICKERS.contains(sticker.imageFileName)
    // Unlike countNonBundledStickers, this tests both preset lists whatever the pack type.
    return filter1 or PackHelper.ANIM_EMPTY_STICKERS.contains(sticker.imageFileName)
}
