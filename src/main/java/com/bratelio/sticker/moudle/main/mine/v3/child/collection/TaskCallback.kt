/*
 * Passes pack download results to the sticker detail dialog. Success shows a success state and
 * marks the activity's pack as saved, while cancel and error show a failure state.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.moudle.detail.StickerDetailDialog

class TaskCallback(private val dialog: StickerDetailDialog, private val activity: MineCollectionDetailActivity) : PackDownloadHub.Listener(){
    override fun onProgress(progress: Long, total: Long) {
    }

    override fun onCancel() {
        dialog.showResultState(false)
    }

    override fun onSuccess() {
        dialog.showResultState(true)
        // Only success sets packSaved; start, progress and complete callbacks do nothing.
        activity.packSaved = true
    }

    override fun onComplete() {
    }

    override fun onError(errorCode: Int, errorReason: String?) {
        dialog.showResultState(false)
    }

    override fun onStart() {

    }
}
