package com.bratelio.sticker.pojo

import com.bratelio.sticker.moudle.maker.Material
import com.calrolin.common.data.ModelParser
import android.net.Uri
import java.io.File
import java.io.Serializable

/**
 * A sticker made by putting text over another sticker: the new file (path, onlineId), the text,
 * the source sticker (sourceOnlineId, sourceOriginal) and the text's material.
 */
class MixSticker : ModelParser(), Serializable {
    var type: Int = 0
    var onlineId: String? = null
    var path: String? = null
    var mixText: String? = null
    var sourceOnlineId: String? = null
    var sourceOriginal: String? = null
    var material: Material? = null
    /** The maker classification the sticker is synced under. */
    var classification: String? = null
    /** The portal the sticker upload is reported from. */
    var updatePortal: String? = null

    /** The Uri of the sticker's file. */
    fun generateStickerUri(): Uri = Uri.fromFile(File(path ?: ""))
}
