/*
 * Listener for one background StickerPack upload in which both outcomes route through finish to
 * update the view model. finish stores the returned online pack when there is one, clears
 * uploadInProgress and suppressPackId, and records whether the upload succeeded. It then logs a
 * reason, for example failed_code_404 when onFailed receives 404.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker.helper.PackRepository
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import logging.Logger

class SilentUploadCallback(
    private val viewModel: PackDetailViewModel,
    private val pack: StickerPack,
) : PackRepository.UploadListener {

    private fun finish(success: Boolean, onlinePack: OnlineStickerPack?, reason: String) {
        onlinePack?.let { viewModel.setOnlinePack(it) }
        viewModel.uploadInProgress = false
        viewModel.uploadSucceeded = success
        viewModel.suppressPackId = null
        Logger.d(
            "PackDetailViewModel",
            "silent wa upload finish: success=$success; reason=$reason; packId=${pack.identifier}",
        )
    }

    override fun onFailed(code: Int) {
        finish(success = false, onlinePack = null, reason = "failed_code_$code")
    }

    override fun onSuccess(pack: OnlineStickerPack) {
        finish(success = true, onlinePack = pack, reason = "success")
    }
}
