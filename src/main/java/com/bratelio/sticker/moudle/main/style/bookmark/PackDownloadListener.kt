/*
 * Maps pack download results onto the detail dialog: error and cancel show a failed state, while
 * success shows success and marks the activity resumed. Start, progress and completion are
 * ignored.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import app.sticker.helper.PackDownloadHub

internal class PackDownloadListener(
    private val downloadDialog: StickerDetailDialog,
    private val activity: StyleBookmarkDetailActivity,
) : PackDownloadHub.Listener() {
    override fun onError(code: Int, msg: String?) {
        downloadDialog.showResultState(false)
    }

    override fun onStart() {
    }

    override fun onProgress(offset: Long, length: Long) {
    }

    override fun onCancel() {
        downloadDialog.showResultState(false)
    }

    override fun onSuccess() {
        downloadDialog.showResultState(true)
        StyleBookmarkDetailActivity.setResumed(activity, true)
    }

    override fun onComplete() {
    }
}
