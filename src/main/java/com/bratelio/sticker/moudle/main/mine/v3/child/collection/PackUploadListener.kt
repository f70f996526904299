/*
 * Sends a "Pack_Upload_Succ" event with the BookmarkDetail portal when a pack upload succeeds.
 * Progress updates are ignored.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics.EventTracker
import app.sticker.helper.PackRepository
import com.bratelio.sticker.pojo.OnlineStickerPack

// 卡包上传成功后打点
class PackUploadListener : PackRepository.UploadListener {
    override fun onSuccess(pack: OnlineStickerPack) {
        // The event carries only the portal, with no data from the uploaded pack.
        EventTracker.sendMap("Pack_Upload_Succ", mapOf("portal" to "BookmarkDetail"));
    }

    override fun onProgress(progress: Int) {

    }
}
