/*
 * Does nothing unless a pack is given and none of the three WhitelistCheck probes passes. In that
 * case it loads the pack through PackLoader.load and registers a result handler that ignores both
 * of its arguments.
 */
package com.bratelio.sticker.moudle.detail

import ads.wrapper.PackLoader
import app.brand.WhitelistCheck
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.showWaAlert(pack: OnlineStickerPack?) {
    val pm = AppContext.getContext().packageManager
    val needInstallWA =
        !WhitelistCheck.isWhatsAppEnabled(pm) && !WhitelistCheck.isWhatsAppBusinessEnabled(pm) && !WhitelistCheck.isGbWhatsAppInstalled(pm)
    if (needInstallWA && pack != null) {
        val loadResult = PackLoader.load(pack)
        loadResult.onResult { _, _ -> }
    }
}
