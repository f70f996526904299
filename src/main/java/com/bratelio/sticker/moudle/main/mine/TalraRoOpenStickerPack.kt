/*
 * Builds a click callback that hands a sticker pack to ContentOpener.openPackDetailAsync.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import com.bratelio.sticker.pojo.StickerPack
import app.login.ContentOpener

/**
 * Creates the click callback that opens [pack].
 */
fun openStickerPack(activity: Activity?, pack: StickerPack): () -> Unit {
    return {
        // The activity is checked when the callback runs, not when it is built.
        activity?.let { hostActivity ->
            ContentOpener.openPackDetailAsync(hostActivity, pack, "local_list", null)
        }
    }
}
