/*
 * Turns PackDownloadHub download events into ExportResult.SaveProgress values on the producer
 * channel that startDownload opens. Each event sends one stage with trySend, which does not
 * suspend inside a listener callback. Success and each failure path close that channel, which ends
 * startDownload's awaitClose and removes this listener. On success the view model first stores the
 * local pack and waits via waitRemainTime, and only then are the success stages sent.
 */
package com.bratelio.sticker.moudle.detail

import androidx.lifecycle.viewModelScope
import app.brand.DownloadCountHelper
import app.brand.WaHelper
import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * startTime is the millisecond timestamp taken just before the download began, and onSuccess
 * passes it to waitRemainTime.
 */
class DownloadCallback(
    private val viewModel: PackDetailViewModel,
    private val scope: ProducerScope<ExportResult.SaveProgress>,
    private val startTime: Long
) : PackDownloadHub.PackDownloadListener {
    override fun onStart(pack: OnlineStickerPack) {
        Logger.d("PackDetailViewModel", "startDownload start: ")
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.START))
    }

    override fun onProcess(pack: OnlineStickerPack, second: Long, first: Long) {
        // The two counters go into PROGRESS as second and then first, the reverse of the parameter
        // order.
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.PROGRESS, second, first))
    }

    override fun onSuccess(pack: OnlineStickerPack, localStickerPack: StickerPack) {
        Logger.d("PackDetailViewModel", "startDownload onSuccess: ")
        viewModel.setLocalPack(localStickerPack)
        viewModel.waitRemainTime(startTime)

        // SAVE_SUCCESS is sent only when isWaToDownloadEnabled(false) is true, while UI_SUCCESS
        // below is sent on every success, so collectors may see one or two success stages.
        if (WaHelper.isWaToDownloadEnabled(false)) {
            scope.trySend(
                ExportResult.SaveProgress(
                    ExportResult.SaveStage.SAVE_SUCCESS
                )
            )
        }

        DownloadCountHelper.recordPage(DownloadCountHelper.DownloadPageType.PD)
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.UI_SUCCESS))

        // This is launched in the view model's scope rather than the producer's, so closing the
        // channel on the next line does not cancel it.
        viewModel.viewModelScope.launch {
            showWaAlert(pack)
        }
        // Closing here resumes awaitClose in startDownload, which unregisters this callback.
        scope.channel.close()
    }

    override fun onDownloadFailed(pack: OnlineStickerPack?) {
        Logger.d("PackDetailViewModel", "startDownload onDownloadFailed: ")
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.FAIL))
        scope.channel.close()
    }

    override fun onFailed(pack: OnlineStickerPack?, e: Throwable?) {
        Logger.d("PackDetailViewModel", "startDownload onFailed: ")
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.FAIL))
        scope.channel.close()
    }

    override fun onRequestPermissionFailed(pack: OnlineStickerPack?) {
        Logger.d("PackDetailViewModel", "startDownload onRequestPermissionFailed: ")
        scope.trySend(ExportResult.SaveProgress(ExportResult.SaveStage.FAIL))
        scope.channel.close()
    }

    /**
     * Returns whether the given pack equals the view model's online pack according to
     * PojoUtils.isEquals.
     */
    override fun isCurrentPack(pack: OnlineStickerPack?): Boolean {
        Logger.d("PackDetailViewModel", "startDownload isAccess: ")
        return PojoUtils.isEquals(viewModel.getOnlinePack(), pack)
    }

}
