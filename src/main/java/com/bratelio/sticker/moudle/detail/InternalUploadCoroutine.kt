package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import app.sticker.helper.DownloadManagerHolder
import app.sticker.helper.PackDownloadHub
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Suspends until the callback closes the channel or the collector cancels. The listener is removed
 * in either case.
 */
internal suspend fun ProducerScope<ExportResult.DownloadProgress>.internalUpload(
    activity: FragmentActivity,
    viewModel: PackDetailViewModel,
    shouldShowAd: Boolean
) {
    var callback: PackDownloadHub? = InternalUploadCallback(viewModel, this)
    DownloadManagerHolder.get().session.addListener(callback)
    // viewModel.localPack must be non-null here, or the !! throws before any progress is sent.
    DownloadManagerHolder.get().session.startUpload(
        activity,
        viewModel.localPack!!,
        shouldShowAd,
        false,
        "PackDetail"
    )
    awaitClose {
        DownloadManagerHolder.get().session.removeListener(callback)
        callback = null
    }
}
