/*
 * Maps a single download state onto the matching calls on the activity's download dialog. When the
 * activity has no dialog, every call is skipped. Some states drive two dialog steps in a fixed
 * order.
 */
package com.bratelio.sticker.moudle.detail

import app.brand.DownloadDialogHelper
import app.brand.WaHelper

/**
 * 下载状态分发器。
 */
class DownloadStateHandler(
    private val state: DownloadDialogHelper.DownloadState,
    private val activity: PackDetail2Activity,
) {
    fun handle() {
        when (state) {
            DownloadDialogHelper.DownloadState.FAIL -> {
                activity.downloadDialog?.onFail()
            }

            DownloadDialogHelper.DownloadState.SUCCESS -> {
                // When WhatsApp-to-download is enabled, success always reports true. Otherwise the
                // view model decides whether the pack can be opened in WhatsApp.
                if (WaHelper.isWaToDownloadEnabled(false)) {
                    activity.downloadDialog?.onSuccess(true)
                } else {
                    activity.downloadDialog?.onSuccess(activity.viewModel.canOpenInWhatsApp(activity))
                }
            }

            DownloadDialogHelper.DownloadState.OOPS -> {
                // OOPS shows the oops state first and then cancels the dialog.
                activity.downloadDialog?.onOops()
                activity.downloadDialog?.onCancel()
            }

            DownloadDialogHelper.DownloadState.CANCEL -> {
                activity.downloadDialog?.onCancel()
            }

            DownloadDialogHelper.DownloadState.CONNECT -> {
                // CONNECT marks the connection and then moves the dialog straight on to prepare.
                activity.downloadDialog?.onConnect()
                activity.downloadDialog?.onPrepare()
            }

            DownloadDialogHelper.DownloadState.PREPARE -> {
                activity.downloadDialog?.onPrepare()
            }
        }
    }
}
