/*
 * Reacts to pack download callbacks by switching the dialog's loading state; start, progress and
 * complete are ignored.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.PackDetailDialog
import rd.PackDownloader

/**
 * 下载结果回调，更新对话框状态
 */
class DownloadListener(private val dialog: PackDetailDialog, private val activity: MineBookmarkDetailActivity) : PackDownloader.DownloadCallback {
    override fun onStart() {}
    override fun onProgress(downloaded: Long, total: Long) {}
    override fun onSuccess() {
        // On success the dialog is set to loading and the screen enters editing mode.
        dialog.setLoading(true)
        setEditing(activity, true)
    }
    override fun onComplete() {}
    /**
     * Error and cancel both clear the loading state, whatever the code or message.
     */
    override fun onError(code: Int, message: String?) { dialog.setLoading(false) }
    override fun onCancel() { dialog.setLoading(false) }
}
