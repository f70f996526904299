/*
 * Turns PackDownloadHub upload events for a local StickerPack into ExportResult.DownloadProgress
 * values on the producer channel opened by internalUpload. Each override calls the superclass
 * handler first and then sends a stage with trySend. Success and both failure paths close the
 * channel, which ends internalUpload's awaitClose and removes this listener.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker.helper.PackDownloadHub
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.channels.ProducerScope
import logging.Logger

class InternalUploadCallback(
    private val viewModel: PackDetailViewModel,
    private val scope: ProducerScope<ExportResult.DownloadProgress>
) : PackDownloadHub.DownloadListener<StickerPack>() {
    override fun onStart(pack: StickerPack) {
        super.onStart(pack)
        Logger.d("PackDetailViewModel", "internalUpload onStart: ")
        scope.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.START))
    }

    override fun onUploadSucceeded(pack: StickerPack, onlineStickerPack: OnlineStickerPack) {
        super.onUploadSucceeded(pack, viewModel.getOnlinePack())
        Logger.d("PackDetailViewModel", "internalUpload onUploadSucc: ")
        // The online pack received here replaces the view model's online pack before SUCCESS is
        // sent, so it is already set when collectors see SUCCESS.
        viewModel.setOnlinePack(onlineStickerPack)
        scope.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.SUCCESS))
        scope.channel.close()
    }


    override fun onUploadFailed(pack: StickerPack) {
        super.onUploadFailed(pack)
        Logger.d("PackDetailViewModel", "internalUpload onUploadFailed: ")
        scope.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.FAIL))
        scope.channel.close()
    }

    override fun onFailed(pack: StickerPack?, e: Throwable?) {
        super.onFailed(pack, e)
        scope.trySend(ExportResult.DownloadProgress(ExportResult.DownloadStage.FAIL))
        scope.channel.close()
    }

    /**
     * Returns whether the given pack equals the view model's local pack according to
     * PojoUtils.isEquals.
     */
    override fun isCurrentPack(pack: StickerPack?): Boolean {
        Logger.d("PackDetailViewModel", "internalUpload isAccess: ")
        return PojoUtils.isEquals(viewModel.getLocalPack(), pack)
    }
}
