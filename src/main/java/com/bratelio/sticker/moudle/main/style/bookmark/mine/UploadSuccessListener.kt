/*
 * Logs a successful pack upload from the bookmark detail screen; the uploaded pack is not used and
 * onFailure takes no action.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.pojo.OnlineStickerPack
import rd.PackUploader
import zj.Analytics

/** 贴纸包上传回调，成功时记录统计事件 */
class UploadSuccessListener : PackUploader.UploadCallback {
    override fun onSuccess(pack: OnlineStickerPack?) {
        Analytics.logEvent(
            "Pack",
            mapOf("portal" to "BookmarkDetail"),
            "Upload",
            "Succ"
        )
    }

    override fun onFailure(code: Int) {
    }
}
